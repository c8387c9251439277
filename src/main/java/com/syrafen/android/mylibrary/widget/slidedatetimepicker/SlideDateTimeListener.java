/*
 * Callback for a chosen date and time; cancel handling is optional and does nothing by default.
 */
package com.syrafen.android.mylibrary.widget.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

	public abstract void onDateTimeSet(Date date);

	public void onDateTimeCancel() {

	}
}
