package com.elvano.bcore.base;

/**
 * The host's callback, handed to a module with init and kept as BCoreModule.mListener. The collect
 * module sends it nothing.
 */
public interface OnModuleListener
{
}
