/*
 * Callback that receives upgrade details through onUpdate or is told of a dismissal through
 * onDismiss.
 */
package com.obdera.startup.upgrade;

public interface UpgradeCallback {

    public void onUpdate(final UpgradeInfo info);

    public void onDismiss();
}
