/*
 * Turns the integer type, permission and property values of GATT services, characteristics and
 * descriptors into text for logging. Each flag table is paired by index with a name table, and
 * flagNames joins the names of the bits that are set.
 */
package app.ble.lite;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

/**
 * Readable names of the GATT service type, permission and property values, for the service log.
 */
class GattNames {
    /**
     * Paired by index with PERMISSION_NAMES, which descriptorPermissionName also uses, so all
     * three lists must keep the same order and length.
     */
    private static final int[] PERMISSIONS = {
            BluetoothGattCharacteristic.PERMISSION_READ,
            BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED,
            BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM,
            BluetoothGattCharacteristic.PERMISSION_WRITE,
            BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED,
            BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED_MITM,
            BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED,
            BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED_MITM
    };
    private static final String[] PERMISSION_NAMES = {
            "READ", "READ_ENCRYPTED", "READ_ENCRYPTED_MITM", "WRITE", "WRITE_ENCRYPTED",
            "WRITE_ENCRYPTED_MITM", "WRITE_SIGNED", "WRITE_SIGNED_MITM"
    };
    /**
     * Paired by index with PROPERTY_NAMES; reordering one list without the other puts the wrong
     * name on a bit.
     */
    private static final int[] PROPERTIES = {
            BluetoothGattCharacteristic.PROPERTY_BROADCAST,
            BluetoothGattCharacteristic.PROPERTY_READ,
            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PROPERTY_WRITE,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_INDICATE,
            BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE,
            BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS
    };
    private static final String[] PROPERTY_NAMES = {
            "BROADCAST", "READ", "WRITE_NO_RESPONSE", "WRITE", "NOTIFY", "INDICATE",
            "SIGNED_WRITE", "EXTENDED_PROPS"
    };

    static String serviceTypeName(int type) {
        if (type == BluetoothGattService.SERVICE_TYPE_PRIMARY) {
            return "PRIMARY";
        } else if (type == BluetoothGattService.SERVICE_TYPE_SECONDARY) {
            return "SECONDARY";
        }
        // Any other value is shown with its number, for example "UNKNOWN 5".
        return "UNKNOWN " + type;
    }

    static String permissionName(int permissions) {
        return flagNames(permissions, PERMISSIONS, PERMISSION_NAMES);
    }

    static String propertyName(int properties) {
        return flagNames(properties, PROPERTIES, PROPERTY_NAMES);
    }

    /**
     * Builds a new flag array on each call and borrows PERMISSION_NAMES, so its order must follow
     * PERMISSIONS.
     */
    static String descriptorPermissionName(int permissions) {
        // descriptor permissions use the same bits as characteristic permissions
        return flagNames(permissions, new int[] {
                BluetoothGattDescriptor.PERMISSION_READ,
                BluetoothGattDescriptor.PERMISSION_READ_ENCRYPTED,
                BluetoothGattDescriptor.PERMISSION_READ_ENCRYPTED_MITM,
                BluetoothGattDescriptor.PERMISSION_WRITE,
                BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED,
                BluetoothGattDescriptor.PERMISSION_WRITE_ENCRYPTED_MITM,
                BluetoothGattDescriptor.PERMISSION_WRITE_SIGNED,
                BluetoothGattDescriptor.PERMISSION_WRITE_SIGNED_MITM
        }, PERMISSION_NAMES);
    }

    /**
     * Names are added in table order and joined by '|'. Properties 0x12, which is PROPERTY_READ
     * (0x02) plus PROPERTY_NOTIFY (0x10), give "READ|NOTIFY". Bits not in the table are ignored,
     * and a value with none of the listed bits gives "NONE".
     */
    private static String flagNames(int value, int[] flags, String[] names) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < flags.length; i++) {
            if ((value & flags[i]) != 0) {
                if (sb.length() > 0) {
                    sb.append('|');
                }
                sb.append(names[i]);
            }
        }
        return sb.length() == 0 ? "NONE" : sb.toString();
    }
}
