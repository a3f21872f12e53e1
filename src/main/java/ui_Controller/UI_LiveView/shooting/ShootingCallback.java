/*
 * Receives integer shooting-state codes that ShootingFragment reports to its host context.
 */
package ui_Controller.UI_LiveView.shooting;

public interface ShootingCallback {
    void onShootingStateChanged(int state);
}
