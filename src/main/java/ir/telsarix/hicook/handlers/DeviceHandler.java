package ir.telsarix.hicook.handlers;

import java.util.UUID;

import ir.telsarix.hicook.Hi;

public class DeviceHandler {

    /**
     * One id for this install: made on the first run and kept in the preferences.
     */
    public static String getDeviceCode() {
        String uid = Hi.getUid();
        if (uid.equals("")) {
            uid = UUID.randomUUID().toString();
            Hi.storeDeviceUid(uid);
        }
        return uid;
    }
}
