/*
 * Empty marker interface; QuickTransferProxy extends it.
 */
package app.core;

public interface Service2
{
}
