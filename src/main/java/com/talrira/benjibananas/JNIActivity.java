/*
 * The launcher activity, which adds one component to those of its base class.
 */
package com.talrira.benjibananas;

import com.alnetia.tf.TfActivity;
import com.alnetia.tf.TfComponent;

import java.util.List;

/**
 * The game's launcher activity.
 */
public class JNIActivity extends TfActivity {
    @Override
    protected void addComponents(List<TfComponent> components) {
        super.addComponents(components);
        // Added after the base class's components, so it comes last in the list.
        components.add(new BBGoogleSigning());
    }
}
