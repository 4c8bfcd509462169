/*
 * An empty package-private class with no members or behaviour of its own.
 */
package de.melteza.mobilesecurity.updateserver.protobuf;

class ProtoSyntheticAccess {
}
