package com.solvario.pfeed.net;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** A backend call; T is the type of the reply's "data", read from the subclass's generic superclass. */
public abstract class ApiRequest<T> {

    public void configure(RequestParams params) {
    }

    /** The T of a request class: the first concrete type argument up its superclass chain. */
    static Type dataType(Class<?> requestClass) {
        for (Class<?> c = requestClass; c != null; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) return arg;
            }
        }
        return Void.class;
    }
}
