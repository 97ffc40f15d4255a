package com.cybetec.comicapp;

import apiserver.ApiServer;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.rules.ExternalResource;

/**
 * Starts the API stand-in on a free loopback port for a test class and points the app at it
 * (the comicapp.api setting). Also shuts Fresco down after each class, which the app initialises
 * at every start.
 */
public class ApiServerRule extends ExternalResource {
    public ApiServer server;

    @Override
    protected void before() throws Throwable {
        server = new ApiServer(0).start();
        System.setProperty("comicapp.api", server.base());
    }

    /** Runs the body with the app pointed at a port where nothing answers, then back at the stand-in. */
    public void unreachable(Runnable body) throws java.io.IOException {
        ApiServer down = new ApiServer(0).start();
        down.stop();
        System.setProperty("comicapp.api", down.base());
        try {
            body.run();
        } finally {
            System.setProperty("comicapp.api", server.base());
        }
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("comicapp.api");
        Fresco.shutDown();
    }
}
