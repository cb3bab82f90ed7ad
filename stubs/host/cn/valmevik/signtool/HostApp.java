/*
 * Part of the host (Robolectric stands in for the phone): the app's own App, created after the
 * backend stand-in has started and pointed the app's URLs at it.
 */
package cn.valmevik.signtool;

import stub.backend.Backend;

public class HostApp extends App {

    @Override
    public void onCreate() {
        Backend.start();
        super.onCreate();
    }
}
