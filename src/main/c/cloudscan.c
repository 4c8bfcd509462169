/*
 * Natives of de.melteza.mobilesecurity.scan.cloud.CloudScan: the local part of the scan engine.
 * It walks the installed apps or the files it is given, reports each item to the NotifyProgress
 * (status text, then a tick), stops when the AsyncAction says it was cancelled and hands the
 * counts to CloudScan.setAppsScanned/setFilesScanned. This engine knows no signature database
 * and asks no cloud, so it reports no infection (CloudScan.addInfection is never called).
 * The scan calls return 0 when done or cancelled, 1 when there is nothing to scan and -1 when a
 * call into Java failed.
 */
#include <jni.h>
#include <dirent.h>
#include <limits.h>
#include <pthread.h>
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

/* a running scan and where it reports to */
typedef struct {
    JNIEnv *env;
    jobject action;
    jobject progress;
    jmethodID has_cancelled;
    jmethodID update_status;
    jmethodID tick;
    int count;
    int stopped;
} scan_run;

static void run_init(scan_run *run, JNIEnv *env, jobject action, jobject progress)
{
    memset(run, 0, sizeof *run);
    run->env = env;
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

/*
 * One item was scanned. Without signatures there is nothing to compare it with, so it is only
 * counted and reported.
 */
static void run_item(scan_run *run, const char *name)
{
    JNIEnv *env = run->env;
    jstring status;

    run->count++;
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
                run_item(run, path);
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
        run_item(run, path);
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
    run_init(&run, env, action, pr);
    if (stat(target, &st) == 0 && S_ISREG(st.st_mode)) {
        if (!run_stopped(&run)) {
            run_item(&run, target);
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
                    run_item(&run, target);
                }
                report_count(env, self, "setAppsScanned", run.count);
            }
            (*env)->DeleteLocalRef(env, info);
        }
    }
    (*env)->ReleaseStringUTFChars(env, apk_path, target);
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
    run_init(&run, env, action, pr);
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
                return -1;
            }
        }
        name = (jstring) (*env)->GetObjectField(env, info, package_name);
        chars = name == NULL ? NULL : (*env)->GetStringUTFChars(env, name, NULL);
        if (chars != NULL) {
            run_item(&run, chars);
            (*env)->ReleaseStringUTFChars(env, name, chars);
        }
        (*env)->DeleteLocalRef(env, name);
        (*env)->DeleteLocalRef(env, info);
    }
    report_count(env, self, "setAppsScanned", run.count);
    if (log_enabled) {
        fprintf(stderr, "baselib: %d apps scanned\n", run.count);
    }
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
    run_init(&run, env, action, pr);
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
    return (*env)->ExceptionCheck(env) ? -1 : 0;
}
