package com.epson.iprojection.ui.activities.pjselect;

/**
 * Interface to change select mode
 */
public interface IOnClickSelectModeMenuListener {
	/**
	 * Change select mode
	 * @param is_select_multiple true: select multiple, false: normal mode
	 */
	void changeSelectMultiple(boolean is_select_multiple);
}
