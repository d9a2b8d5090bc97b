package com.peltatec.base.dialog;

import android.app.Dialog;

/**
 * @des: 抽象出一些常用方法，可以兼容自定义的使用
 */
public interface FreeDialogInterface {
    // 获取dialog
    Dialog getDialog();

    //弹出
    void show();

    //关闭
    void dismiss();

    //判断弹出 是否正在展示
    boolean isShowing();

}
