/*
 * Part of the host (Robolectric stands in for the phone): the app's own App, created after the
 * backend and payment-gateway stand-ins have started and pointed the app's URLs at them.
 */
package cn.valmevik.signtool;

import stub.backend.Backend;
import stub.gateway.Gateway;

public class HostApp extends App {

    @Override
    public void onCreate() {
        Backend.start();
        Gateway.start();
        super.onCreate();
    }
}
