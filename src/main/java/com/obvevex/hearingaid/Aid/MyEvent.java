/*
 * Carries one text message, kept in a public field that can be changed.
 */
package com.obvevex.hearingaid.Aid;

public class MyEvent {
    public String msg;
    public MyEvent(String msg){
        this.msg = msg;
    }
}
