package com.alnetia.tf;

/**
 * What TfActivity hands to each component.
 */
public class TfInfo {
    public TfActivity activity_;
}
