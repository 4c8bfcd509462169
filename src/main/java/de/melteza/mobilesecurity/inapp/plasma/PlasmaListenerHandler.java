/*
 * Adapts callbacks that arrive through a java.lang.reflect proxy into typed calls on the listener
 * held by a Plasma. The invoked method's name selects one of three branches. Each branch unpacks
 * the raw argument array by position, wraps raw payload objects in ItemInformation or
 * PurchasedItemInformation, and calls the listener with the converted values.
 */
package de.melteza.mobilesecurity.inapp.plasma;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Forwards the callbacks received through a dynamic proxy to the listener of the given {@link Plasma}.
 */
class PlasmaListenerHandler implements InvocationHandler {

    /**
     * Owner whose listener field receives each forwarded callback; the listener is looked up
     * through this reference at call time, not stored here.
     */
    final Plasma plasma;

    PlasmaListenerHandler(final Plasma plasma) {
        this.plasma = plasma;
    }

    /**
     * Arguments are expected as two Integers followed by a payload; any method name other than the
     * three handled ones is ignored, and null is returned in every case.
     */
    @Override
    public Object invoke(final Object o, final Method method, final Object[] objects) {
        if (method.getName().equals("onItemInformationListReceived")) {
            final ArrayList<ItemInformation> items = new ArrayList<ItemInformation>();
            // A null payload list still produces a listener call, with an empty list rather than
            // null.
            if(objects[2] != null) {
                for(final Object itemInformationObject : (ArrayList<Object>) objects[2]) {
                    final ItemInformation itemInformation = new ItemInformation(itemInformationObject);
                    items.add(itemInformation);
                }
            }
            plasma.listener.onItemInformationListReceived((Integer) objects[0],(Integer) objects[1],items);
        } else if (method.getName().equals("onPurchasedItemInformationListReceived")) {
            final ArrayList<PurchasedItemInformation> items = new ArrayList<PurchasedItemInformation>();
            if(objects[2] != null) {
                for(final Object itemInformationObject : (ArrayList<Object>) objects[2]) {
                    final PurchasedItemInformation itemInformation = new PurchasedItemInformation(itemInformationObject);
                    items.add(itemInformation);
                }
            }
            plasma.listener.onPurchasedItemInformationListReceived((Integer) objects[0],(Integer) objects[1],items);
        } else if (method.getName().equals("onPurchaseItemFinished")) {
            // Here the payload is a single raw object, wrapped directly instead of iterated.
            final PurchasedItemInformation itemInformation = new PurchasedItemInformation(objects[2]);
            plasma.listener.onPurchaseItemFinished((Integer) objects[0], (Integer)objects[1],itemInformation);
        }
        return null;
    }
}
