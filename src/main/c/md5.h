/*
 * MD5 (RFC 1321) for the hashes of the scan engine.
 */
#ifndef BASELIB_MD5_H
#define BASELIB_MD5_H

#include <stddef.h>
#include <stdint.h>

typedef struct {
    uint32_t state[4];
    uint64_t length;
    unsigned char buffer[64];
} md5_context;

void md5_init(md5_context *ctx);
void md5_update(md5_context *ctx, const void *data, size_t len);
void md5_final(md5_context *ctx, unsigned char digest[16]);

#endif
