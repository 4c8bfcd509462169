/*
 * License entry categories; UNKNOWN also covers empty or unparsable product lists.
 */
package com.bd.android.shared;

enum ProductKind
{
    BMS, TSMD, UNKNOWN
}
