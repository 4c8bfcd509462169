/*
 * Natives of de.melteza.mobilesecurity.scan.cloud.CloudScan: the local part of the scan engine.
 * It walks the installed apps or the files it is given, reports each item to the NotifyProgress
 * (status text, then a tick), stops when the AsyncAction says it was cancelled and hands the
 * counts to CloudScan.setAppsScanned/setFilesScanned. It asks no cloud: it checks each file, and
 * the APK of each app, against the hash signatures in the app's files folder and reports each
 * match through CloudScan.addInfection (upper-case SHA-1 hex, the file path or package name, the
 * threat name). apph.sig holds the signatures of apps (installed or APK files about to be
 * installed), fileh.sig those of files; one a line, "sha1:size:name" (40 hex digits, the file
 * size in bytes, the threat name). Only files of a listed size are hashed.
 * The scan calls return 0 when done or cancelled, 1 when there is nothing to scan and -1 when a
 * call into Java failed.
 */
#include <jni.h>
#include <dirent.h>
#include <limits.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

/* state set by initialize() for every later scan */
static pthread_mutex_t state_lock = PTHREAD_MUTEX_INITIALIZER;
static int initialized = 0;
static int scan_enabled = 1;
static int log_enabled = 0;
static char **extra_folders = NULL;
static int extra_folder_count = 0;

/* kernel views, not files */
static const char *const skipped_folders[] = { "/proc", "/sys", "/dev" };

/* hash signatures of one kind, read from the files folder for each scan */
typedef struct {
    unsigned char sha1[20];
    long long size;
    char *name;
} signature;

typedef struct {
    signature *items;
    int count;
} signature_list;

/* a running scan and where it reports to */
typedef struct {
    JNIEnv *env;
    jobject self;
    jmethodID add_infection;
    signature_list sigs;
    jobject action;
    jobject progress;
    jmethodID has_cancelled;
    jmethodID update_status;
    jmethodID tick;
    int count;
    int stopped;
} scan_run;

static void load_signatures(signature_list *list, JNIEnv *env, jstring files_dir, const char *file_name);

/* files_dir and sig_file name the signatures the items are checked against */
static void run_init(scan_run *run, JNIEnv *env, jobject self, jobject action, jobject progress, jstring files_dir,
        const char *sig_file)
{
    memset(run, 0, sizeof *run);
    run->env = env;
    run->self = self;
    run->add_infection = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "addInfection",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Z)V");
    load_signatures(&run->sigs, env, files_dir, sig_file);
    run->action = action;
    run->progress = progress;
    if (action != NULL) {
        run->has_cancelled = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, action), "hasCancelled", "()Z");
    }
    if (progress != NULL) {
        jclass cls = (*env)->GetObjectClass(env, progress);
        run->update_status = (*env)->GetMethodID(env, cls, "updateStatus", "(Ljava/lang/String;)V");
        run->tick = (*env)->GetMethodID(env, cls, "tick", "()V");
    }
    if ((*env)->ExceptionCheck(env)) {
        run->stopped = 1;
    }
}

/* true once the scan was cancelled or a call into Java failed */
static int run_stopped(scan_run *run)
{
    JNIEnv *env = run->env;

    if (!run->stopped && run->action != NULL
            && ((*env)->CallBooleanMethod(env, run->action, run->has_cancelled) || (*env)->ExceptionCheck(env))) {
        run->stopped = 1;
    }
    return run->stopped;
}


/* SHA-1 (FIPS 180-4) of the file; false if it cannot be read */
#define ROL(x, n) (((x) << (n)) | ((x) >> (32 - (n))))

static void sha1_block(uint32_t h[5], const unsigned char *p)
{
    uint32_t w[80], a = h[0], b = h[1], c = h[2], d = h[3], e = h[4], f, k, t;
    int i;

    for (i = 0; i < 16; i++) {
        w[i] = (uint32_t) p[4 * i] << 24 | (uint32_t) p[4 * i + 1] << 16 | (uint32_t) p[4 * i + 2] << 8 | p[4 * i + 3];
    }
    for (i = 16; i < 80; i++) {
        w[i] = ROL(w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16], 1);
    }
    for (i = 0; i < 80; i++) {
        if (i < 20) {
            f = (b & c) | (~b & d);
            k = 0x5A827999;
        } else if (i < 40) {
            f = b ^ c ^ d;
            k = 0x6ED9EBA1;
        } else if (i < 60) {
            f = (b & c) | (b & d) | (c & d);
            k = 0x8F1BBCDC;
        } else {
            f = b ^ c ^ d;
            k = 0xCA62C1D6;
        }
        t = ROL(a, 5) + f + e + k + w[i];
        e = d;
        d = c;
        c = ROL(b, 30);
        b = a;
        a = t;
    }
    h[0] += a;
    h[1] += b;
    h[2] += c;
    h[3] += d;
    h[4] += e;
}

static int sha1_file(const char *path, unsigned char digest[20])
{
    uint32_t h[5] = { 0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0 };
    unsigned char block[128];
    uint64_t bits = 0;
    size_t n, fill = 0;
    int i, ok;
    FILE *file = fopen(path, "rb");

    if (file == NULL) {
        return 0;
    }
    while ((n = fread(block + fill, 1, 64 - fill, file)) > 0) {
        bits += (uint64_t) n * 8;
        fill += n;
        if (fill == 64) {
            sha1_block(h, block);
            fill = 0;
        }
    }
    ok = !ferror(file);
    fclose(file);
    block[fill++] = 0x80;
    memset(block + fill, 0, 128 - fill);
    n = fill <= 56 ? 64 : 128;
    for (i = 0; i < 8; i++) {
        block[n - 1 - i] = (unsigned char) (bits >> (8 * i));
    }
    sha1_block(h, block);
    if (n == 128) {
        sha1_block(h, block + 64);
    }
    for (i = 0; i < 20; i++) {
        digest[i] = (unsigned char) (h[i / 4] >> (24 - 8 * (i % 4)));
    }
    return ok;
}

static int hex_value(char c)
{
    return c >= '0' && c <= '9' ? c - '0' : c >= 'a' && c <= 'f' ? c - 'a' + 10 : c >= 'A' && c <= 'F' ? c - 'A' + 10 : -1;
}

/* reads files_dir/file_name; lines that are not "sha1:size:name" are skipped */
static void load_signatures(signature_list *list, JNIEnv *env, jstring files_dir, const char *file_name)
{
    char line[1024], path[PATH_MAX];
    const char *dir;
    FILE *file;

    list->items = NULL;
    list->count = 0;
    if (files_dir == NULL || (dir = (*env)->GetStringUTFChars(env, files_dir, NULL)) == NULL) {
        return;
    }
    snprintf(path, sizeof path, "%s/%s", dir, file_name);
    (*env)->ReleaseStringUTFChars(env, files_dir, dir);
    if ((file = fopen(path, "r")) == NULL) {
        return;
    }
    while (fgets(line, sizeof line, file) != NULL) {
        signature sig;
        signature *grown;
        char *end, *name;
        int i, ok = line[40] == ':';

        for (i = 0; ok && i < 20; i++) {
            int high = hex_value(line[2 * i]), low = hex_value(line[2 * i + 1]);
            ok = high >= 0 && low >= 0;
            sig.sha1[i] = (unsigned char) (high << 4 | low);
        }
        if (!ok) {
            continue;
        }
        sig.size = strtoll(line + 41, &end, 10);
        if (end == line + 41 || *end != ':') {
            continue;
        }
        name = end + 1;
        name[strcspn(name, "\r\n")] = '\0';
        if (*name == '\0' || (grown = realloc(list->items, (list->count + 1) * sizeof *grown)) == NULL) {
            continue;
        }
        list->items = grown;
        sig.name = strdup(name);
        list->items[list->count++] = sig;
    }
    fclose(file);
}

static void run_end(scan_run *run)
{
    int i;

    for (i = 0; i < run->sigs.count; i++) {
        free(run->sigs.items[i].name);
    }
    free(run->sigs.items);
}

/* hashes file if a signature has its size; a match goes to CloudScan.addInfection under object */
static void check_file(scan_run *run, const char *file, const char *object)
{
    JNIEnv *env = run->env;
    unsigned char digest[20];
    char hex[41];
    struct stat st;
    int i, hashed = 0;

    if (file == NULL || run->add_infection == NULL || stat(file, &st) != 0) {
        return;
    }
    for (i = 0; i < run->sigs.count; i++) {
        signature *sig = &run->sigs.items[i];
        if (sig->size != (long long) st.st_size) {
            continue;
        }
        if (!hashed && !(hashed = sha1_file(file, digest))) {
            return;
        }
        if (memcmp(sig->sha1, digest, sizeof digest) == 0) {
            jstring extra = (*env)->NewStringUTF(env, ""), hash, path, name;
            int j;

            for (j = 0; j < 20; j++) {
                sprintf(hex + 2 * j, "%02X", digest[j]);
            }
            hash = (*env)->NewStringUTF(env, hex);
            path = (*env)->NewStringUTF(env, object);
            name = (*env)->NewStringUTF(env, sig->name);
            if (extra == NULL || hash == NULL || path == NULL || name == NULL) {
                run->stopped = 1;
                return;
            }
            (*env)->CallVoidMethod(env, run->self, run->add_infection, extra, hash, path, name, JNI_TRUE);
            if ((*env)->ExceptionCheck(env)) {
                run->stopped = 1;
            }
            (*env)->DeleteLocalRef(env, extra);
            (*env)->DeleteLocalRef(env, hash);
            (*env)->DeleteLocalRef(env, path);
            (*env)->DeleteLocalRef(env, name);
            return;
        }
    }
}

/* One item was scanned: name is shown, file (if known) is checked against the signatures. */
static void run_item(scan_run *run, const char *name, const char *file)
{
    JNIEnv *env = run->env;
    jstring status;

    run->count++;
    check_file(run, file, name);
    if (run->stopped) {
        return;
    }
    if (log_enabled) {
        fprintf(stderr, "baselib: scanned %s\n", name);
    }
    if (run->progress == NULL) {
        return;
    }
    status = (*env)->NewStringUTF(env, name);
    if (status == NULL) {
        run->stopped = 1;
        return;
    }
    (*env)->CallVoidMethod(env, run->progress, run->update_status, status);
    (*env)->DeleteLocalRef(env, status);
    if (!(*env)->ExceptionCheck(env)) {
        (*env)->CallVoidMethod(env, run->progress, run->tick);
    }
    if ((*env)->ExceptionCheck(env)) {
        run->stopped = 1;
    }
}

/* an installed app (an ApplicationInfo): its APK at sourceDir is checked */
static void run_app(scan_run *run, jobject info, const char *package)
{
    JNIEnv *env = run->env;
    jfieldID source_dir = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, info), "sourceDir", "Ljava/lang/String;");
    jstring apk = source_dir == NULL ? NULL : (jstring) (*env)->GetObjectField(env, info, source_dir);
    const char *file = apk == NULL ? NULL : (*env)->GetStringUTFChars(env, apk, NULL);

    if ((*env)->ExceptionCheck(env)) {
        run->stopped = 1;
        return;
    }
    run_item(run, package, file);
    if (file != NULL) {
        (*env)->ReleaseStringUTFChars(env, apk, file);
    }
    (*env)->DeleteLocalRef(env, apk);
}

/* hands the count to CloudScan.setAppsScanned or setFilesScanned */
static void report_count(JNIEnv *env, jobject self, const char *setter, int count)
{
    jmethodID method;

    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), setter, "(I)V");
    if (method != NULL) {
        (*env)->CallVoidMethod(env, self, method, count);
    }
}

static jobject package_manager(JNIEnv *env, jobject context)
{
    jmethodID method = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, context), "getPackageManager",
            "()Landroid/content/pm/PackageManager;");
    return method == NULL ? NULL : (*env)->CallObjectMethod(env, context, method);
}

static int is_skipped(const char *path)
{
    size_t i;

    for (i = 0; i < sizeof skipped_folders / sizeof skipped_folders[0]; i++) {
        if (strcmp(path, skipped_folders[i]) == 0) {
            return 1;
        }
    }
    return 0;
}

/* scans the regular files below path (a PATH_MAX buffer of length len); links are not followed */
static void walk(scan_run *run, char *path, size_t len)
{
    DIR *dir;
    struct dirent *entry;
    struct stat st;

    if (is_skipped(path) || (dir = opendir(path)) == NULL) {
        return;
    }
    while (!run_stopped(run) && (entry = readdir(dir)) != NULL) {
        size_t name_len = strlen(entry->d_name);
        size_t sep = path[len - 1] == '/' ? 0 : 1;

        if (strcmp(entry->d_name, ".") == 0 || strcmp(entry->d_name, "..") == 0 || len + sep + name_len >= PATH_MAX) {
            continue;
        }
        if (sep) {
            path[len] = '/';
        }
        memcpy(path + len + sep, entry->d_name, name_len + 1);
        if (lstat(path, &st) == 0) {
            if (S_ISDIR(st.st_mode)) {
                walk(run, path, len + sep + name_len);
            } else if (S_ISREG(st.st_mode)) {
                run_item(run, path, path);
            }
        }
        path[len] = '\0';
    }
    closedir(dir);
}

/* scans the file or the folder tree at start */
static void scan_path(scan_run *run, const char *start)
{
    char path[PATH_MAX];
    struct stat st;
    size_t len = strlen(start);

    if (len == 0 || len >= PATH_MAX || stat(start, &st) != 0) {
        return;
    }
    memcpy(path, start, len + 1);
    if (S_ISREG(st.st_mode)) {
        run_item(run, path, path);
    } else if (S_ISDIR(st.st_mode)) {
        walk(run, path, len);
    }
}

/* true if folder is a real folder inside root, so walking root reaches it */
static int is_inside(const char *folder, const char *root)
{
    struct stat st;
    size_t len = strlen(root);

    if (lstat(folder, &st) != 0 || !S_ISDIR(st.st_mode) || strncmp(folder, root, len) != 0) {
        return 0;
    }
    return root[len - 1] == '/' || folder[len] == '/' || folder[len] == '\0';
}

JNIEXPORT jboolean JNICALL Java_de_melteza_mobilesecurity_scan_cloud_CloudScan_isInitialized(JNIEnv *env, jobject self)
{
    return initialized ? JNI_TRUE : JNI_FALSE;
}

/*
 * lPaths: folders the file scan covers besides the one it is given (e.g. another view of the
 * external storage). scanEnabled false makes every scan end at once with nothing scanned.
 */
JNIEXPORT jboolean JNICALL Java_de_melteza_mobilesecurity_scan_cloud_CloudScan_initialize(JNIEnv *env, jobject self,
        jobject lPaths, jboolean scanEnabled)
{
    jclass list_class;
    jmethodID size, get;
    jint count = 0, i;
    char **folders;

    if (lPaths != NULL) {
        list_class = (*env)->GetObjectClass(env, lPaths);
        size = (*env)->GetMethodID(env, list_class, "size", "()I");
        get = (*env)->GetMethodID(env, list_class, "get", "(I)Ljava/lang/Object;");
        if (size == NULL || get == NULL) {
            return JNI_FALSE;
        }
        count = (*env)->CallIntMethod(env, lPaths, size);
    }
    folders = calloc(count > 0 ? (size_t) count : 1, sizeof *folders);
    if (folders == NULL) {
        return JNI_FALSE;
    }
    for (i = 0; i < count && !(*env)->ExceptionCheck(env); i++) {
        jstring folder = (jstring) (*env)->CallObjectMethod(env, lPaths, get, i);
        const char *chars = folder == NULL ? NULL : (*env)->GetStringUTFChars(env, folder, NULL);
        if (chars != NULL) {
            folders[i] = strdup(chars);
            (*env)->ReleaseStringUTFChars(env, folder, chars);
        }
        (*env)->DeleteLocalRef(env, folder);
    }

    pthread_mutex_lock(&state_lock);
    for (i = 0; i < extra_folder_count; i++) {
        free(extra_folders[i]);
    }
    free(extra_folders);
    extra_folders = folders;
    extra_folder_count = count;
    scan_enabled = scanEnabled == JNI_TRUE;
    initialized = !(*env)->ExceptionCheck(env);
    pthread_mutex_unlock(&state_lock);
    return initialized ? JNI_TRUE : JNI_FALSE;
}

/* each scanned item is written to stderr */
JNIEXPORT jboolean JNICALL Java_de_melteza_mobilesecurity_scan_cloud_CloudScan_enableLog(JNIEnv *env, jobject self)
{
    log_enabled = 1;
    return JNI_TRUE;
}

/* apk_path: an APK file, or the name of an installed package */
JNIEXPORT jint JNICALL Java_de_melteza_mobilesecurity_scan_cloud_CloudScan_scanFileOrApk(JNIEnv *env, jobject self,
        jstring path, jobject context, jstring guid, jstring ident, jstring apk_path, jobject action, jobject pr)
{
    scan_run run;
    struct stat st;
    const char *target;
    int result = 0;

    if (!scan_enabled) {
        return 0;
    }
    if (apk_path == NULL || (target = (*env)->GetStringUTFChars(env, apk_path, NULL)) == NULL) {
        return 1;
    }
    run_init(&run, env, self, action, pr, path, "apph.sig");
    if (stat(target, &st) == 0 && S_ISREG(st.st_mode)) {
        if (!run_stopped(&run)) {
            run_item(&run, target, target);
        }
        report_count(env, self, "setFilesScanned", run.count);
    } else {
        jobject pm = package_manager(env, context);
        jmethodID get_info = pm == NULL ? NULL : (*env)->GetMethodID(env, (*env)->GetObjectClass(env, pm),
                "getApplicationInfo", "(Ljava/lang/String;I)Landroid/content/pm/ApplicationInfo;");
        if (get_info == NULL) {
            result = -1;
        } else {
            jobject info = (*env)->CallObjectMethod(env, pm, get_info, apk_path, 0);
            if ((*env)->ExceptionCheck(env)) {
                /* NameNotFoundException: no such package */
                (*env)->ExceptionClear(env);
                result = 1;
            } else {
                if (!run_stopped(&run)) {
                    run_app(&run, info, target);
                }
                report_count(env, self, "setAppsScanned", run.count);
            }
            (*env)->DeleteLocalRef(env, info);
        }
    }
    (*env)->ReleaseStringUTFChars(env, apk_path, target);
    run_end(&run);
    return (*env)->ExceptionCheck(env) ? -1 : result;
}

/* the installed apps */
JNIEXPORT jint JNICALL Java_de_melteza_mobilesecurity_scan_cloud_CloudScan_scanPackages(JNIEnv *env, jobject self,
        jstring path, jobject context, jstring guid, jstring ident, jobject action, jobject pr)
{
    scan_run run;
    jobject pm, apps;
    jmethodID get_apps, size, get;
    jfieldID package_name = NULL;
    jint count, i;

    if (!scan_enabled) {
        return 0;
    }
    pm = package_manager(env, context);
    if (pm == NULL) {
        return -1;
    }
    get_apps = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, pm), "getInstalledApplications",
            "(I)Ljava/util/List;");
    apps = get_apps == NULL ? NULL : (*env)->CallObjectMethod(env, pm, get_apps, 0);
    if (apps == NULL) {
        return -1;
    }
    size = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, apps), "size", "()I");
    get = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, apps), "get", "(I)Ljava/lang/Object;");
    if (size == NULL || get == NULL) {
        return -1;
    }
    count = (*env)->CallIntMethod(env, apps, size);
    run_init(&run, env, self, action, pr, path, "apph.sig");
    for (i = 0; i < count && !run_stopped(&run); i++) {
        jobject info = (*env)->CallObjectMethod(env, apps, get, i);
        jstring name;
        const char *chars;

        if (info == NULL) {
            continue;
        }
        if (package_name == NULL) {
            package_name = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, info), "packageName",
                    "Ljava/lang/String;");
            if (package_name == NULL) {
                run_end(&run);
                return -1;
            }
        }
        name = (jstring) (*env)->GetObjectField(env, info, package_name);
        chars = name == NULL ? NULL : (*env)->GetStringUTFChars(env, name, NULL);
        if (chars != NULL) {
            run_app(&run, info, chars);
            (*env)->ReleaseStringUTFChars(env, name, chars);
        }
        (*env)->DeleteLocalRef(env, name);
        (*env)->DeleteLocalRef(env, info);
    }
    report_count(env, self, "setAppsScanned", run.count);
    if (log_enabled) {
        fprintf(stderr, "baselib: %d apps scanned\n", run.count);
    }
    run_end(&run);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}

/* the files below path, then those of the folders given to initialize() */
JNIEXPORT jint JNICALL Java_de_melteza_mobilesecurity_scan_cloud_CloudScan_scanDir(JNIEnv *env, jobject self,
        jstring path, jstring guid, jstring ident, jobject action, jobject pr, jstring filesDir, jobject context)
{
    scan_run run;
    const char *root;
    int i;

    if (!scan_enabled) {
        return 0;
    }
    if (path == NULL || (root = (*env)->GetStringUTFChars(env, path, NULL)) == NULL) {
        return 1;
    }
    run_init(&run, env, self, action, pr, filesDir, "fileh.sig");
    scan_path(&run, root);
    pthread_mutex_lock(&state_lock);
    for (i = 0; i < extra_folder_count && !run_stopped(&run); i++) {
        if (extra_folders[i] != NULL && !is_inside(extra_folders[i], root)) {
            scan_path(&run, extra_folders[i]);
        }
    }
    pthread_mutex_unlock(&state_lock);
    (*env)->ReleaseStringUTFChars(env, path, root);
    report_count(env, self, "setFilesScanned", run.count);
    if (log_enabled) {
        fprintf(stderr, "baselib: %d files scanned\n", run.count);
    }
    run_end(&run);
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}
