/*
 * Reuses AlertClickListener unchanged, narrowing the owner to RegisteredActivity.
 */
package cn.evmerix.Activity;

/**
 * OK button of the register alert: on code 0 it also closes the register screen.
 */
class RegisterAlertListener extends AlertClickListener
{

	RegisterAlertListener(RegisteredActivity registeredactivity, int code)
	{
		super(registeredactivity, code);
	}
}
