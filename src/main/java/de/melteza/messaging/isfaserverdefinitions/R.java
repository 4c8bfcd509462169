package de.melteza.messaging.isfaserverdefinitions;

public final class R {
}
