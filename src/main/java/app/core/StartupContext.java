/*
 * Holds the application during onCreate's startup steps, plus the startup log tag.
 */
package app.core;

final class StartupContext {

  BaseApplication application;

  StartupContext(BaseApplication application) {
    this.application = application;
  }

  static final String TAG = "AppStartup";

}
