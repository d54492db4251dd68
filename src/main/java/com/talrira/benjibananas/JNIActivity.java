package com.talrira.benjibananas;

import com.alnetia.tf.TfActivity;

/**
 * The game's launcher activity.
 */
public class JNIActivity extends TfActivity {
}
