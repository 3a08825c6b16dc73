/*
 * Declares an empty public class with no fields or methods.
 */
package com.obvevex.hearingaid;

public class DataBindingTriggerClass {
}
