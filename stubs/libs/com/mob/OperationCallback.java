// Stand-in for MobSDK's OperationCallback (outside service, not available here).
package com.mob;

public interface OperationCallback<T> {
    void onComplete(T data);

    void onFailure(Throwable t);
}
