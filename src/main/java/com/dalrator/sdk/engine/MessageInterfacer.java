package com.dalrator.sdk.engine;

/**
 * The messaging pump: started once the client is connected with the user's token.
 */
public class MessageInterfacer {

    private static final MessageInterfacer instance = new MessageInterfacer();

    private String token;
    private boolean started;

    public static MessageInterfacer getInstence() {
        return instance;
    }

    void connect(String token) {
        this.token = token;
    }

    public void start() {
        if (token == null) {
            throw new IllegalStateException("messaging is not connected");
        }
        started = true;
    }
}
