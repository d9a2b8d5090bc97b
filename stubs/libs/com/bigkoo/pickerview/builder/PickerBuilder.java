// Stand-in for the setters Android-PickerView's two builders share (not served by Maven Central).
package com.bigkoo.pickerview.builder;

import com.bigkoo.pickerview.configure.PickerOptions;

@SuppressWarnings("unchecked")
public abstract class PickerBuilder<B extends PickerBuilder<B>> {
    protected final PickerOptions options = new PickerOptions();

    public B setTitleText(String text) { options.titleText = text; return (B) this; }
    public B setCancelText(String text) { options.cancelText = text; return (B) this; }
    public B setSubmitText(String text) { options.submitText = text; return (B) this; }
    public B setTitleSize(int sp) { options.titleSize = sp; return (B) this; }
    public B setContentTextSize(int sp) { options.contentTextSize = sp; return (B) this; }
    public B setTitleBgColor(int color) { options.titleBgColor = color; return (B) this; }
    public B setBgColor(int color) { options.bgColor = color; return (B) this; }
    public B setTitleColor(int color) { options.titleColor = color; return (B) this; }
    public B setSubmitColor(int color) { options.submitColor = color; return (B) this; }
    public B setCancelColor(int color) { options.cancelColor = color; return (B) this; }
    public B setOutSideCancelable(boolean cancelable) { options.outSideCancelable = cancelable; return (B) this; }
    public B isCyclic(boolean cyclic) { options.cyclic = cyclic; return (B) this; }
    /** true: a dialog in the middle of the screen; false: a panel at the bottom. */
    public B isDialog(boolean dialog) { options.dialog = dialog; return (B) this; }
}
