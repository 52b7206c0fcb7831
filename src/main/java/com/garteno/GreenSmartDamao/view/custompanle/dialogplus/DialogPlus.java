package com.garteno.GreenSmartDamao.view.custompanle.dialogplus;

/**
 * Custom panel dialog; only declared as a field type (DeviceInfoEditActivity), never used.
 */
public class DialogPlus {
}
