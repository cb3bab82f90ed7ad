/*
 * Stand-in for the com.bx.pay billing SDK (not served): its Application base class.
 */
package com.bx.pay;

import android.app.Application;

public class WPayApplication extends Application {
}
