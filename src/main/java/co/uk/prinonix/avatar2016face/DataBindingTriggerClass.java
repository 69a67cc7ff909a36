/*
 * Declares an empty public class with no fields or methods.
 */
package co.uk.prinonix.avatar2016face;

public class DataBindingTriggerClass {

}
