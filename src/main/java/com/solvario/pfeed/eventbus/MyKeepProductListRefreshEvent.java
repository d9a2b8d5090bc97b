/*
 * Empty class whose type alone is the message; instances carry no data.
 */
package com.solvario.pfeed.eventbus;

public class MyKeepProductListRefreshEvent {
    // 空实例，只需要调用改方法，不需要传递参数
}
