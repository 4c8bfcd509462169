package com.lantavia.scanner;

/**
 * Has no members; the progress constants are in Constants$PROGRESS_VALUE.
 */
class Constants {
}
