/*
 * Adds nothing to PopupWindow and behaves exactly like it.
 */
package com.talsaro.xmweipay.view;

import android.widget.PopupWindow;

public class EmptyPopupWindow extends PopupWindow {

}
