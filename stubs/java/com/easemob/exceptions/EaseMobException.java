// Stand-in for the Easemob chat SDK 2.x (com.easemob.exceptions.EaseMobException): checked SDK error.
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException() {
        super();
    }

    public EaseMobException(String message) {
        super(message);
    }
}
