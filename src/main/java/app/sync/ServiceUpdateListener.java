/*
 * Refreshes the given service's notification each time an update is reported, by calling
 * NotifyService.showNotification with it.
 */
package app.sync;

import systems.zendarex.easysms.NotifyService;

public final class ServiceUpdateListener implements UpdateListener {
    public final NotifyService service;

    public ServiceUpdateListener(NotifyService service) {
        this.service = service;
    }

    @Override
    public final void onUpdate() {
        NotifyService.showNotification(this.service);
    }
}
