/*
 * A single callback for the privacy dialog's result; it carries no data.
 */
package com.weltaria.common;

public interface PrivacyDialogResultDelegate {
    void userAssent();
}
