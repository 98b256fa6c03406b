/*
 * Declares an empty public class with no fields or methods.
 */
package com.evvalio.pifu.god;

public class DataBindingTriggerClass {
}
