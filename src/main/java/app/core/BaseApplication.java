/*
 * Plain Application subclass that BankApplication extends and StartupContext holds.
 */
package app.core;

import android.app.Application;

public class BaseApplication extends Application {

}
