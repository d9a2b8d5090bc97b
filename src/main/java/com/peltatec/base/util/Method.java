/*
 * Declares functional interfaces for passing callbacks: Action types return nothing and Func types
 * return a value. The digit gives the parameter count, and the E variants, which exist only for
 * zero and one parameter, may throw a checked Exception.
 */
package com.peltatec.base.util;

public class Method {
    public interface Action {
        void invoke();
    }

    public interface ActionE {
        void invoke() throws Exception;
    }

    public interface Action1<T1> {
        void invoke(T1 t1);
    }

    public interface Action1E<T1> {
        void invoke(T1 t1) throws Exception;
    }

    public interface Action2<T1, T2> {
        void invoke(T1 t1, T2 t2);
    }

    public interface Action3<T1, T2, T3> {
        void invoke(T1 t1, T2 t2, T3 t3);
    }

    public interface Func<Tresult> {
        Tresult invoke();
    }

    public interface FuncE<Tresult> {
        Tresult invoke() throws Exception;
    }

    public interface Func1<T1, Tresult> {
        Tresult invoke(T1 t1);
    }

    public interface Func1E<T1, Tresult> {
        Tresult invoke(T1 t1) throws Exception;
    }

    public interface Func2<T1, T2, Tresult> {
        Tresult invoke(T1 t1, T2 t2);
    }

    public interface Func3<T1, T2, T3, Tresult> {
        Tresult invoke(T1 t1, T2 t2, T3 t3);
    }
}
