// Stands in for the Facebook Login SDK (com.facebook), a sign-in service this machine can't reach.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
