/*
 * Host stand-in for the phone's "Properties" native library as cip.props.NativeFirmwareUpgrade
 * uses it: a firmware upgrade fetches the named load by TFTP (octet mode) from the load server the
 * configuration names (IPv4 server first, else IPv6) into <data folder>/load/<load name>, where
 * the data folder is cip.io.PathResolver's. The port is the TFTP module's parameter
 * device.system.modules.tftp.params.port (default 69), the one the phone's TFTP client reads.
 * The result of the last upgrade is kept and given back by getUpgradeExitCode. A load fetched is
 * the device's running load from then on, as on a device that flashed it for the update reset:
 * it is recorded as device.settings.loadid in the native property table (the stand-in
 * cip.props.NativePropertyManager), where the phone reads its load id from.
 *
 * Results (as PhoneConfigManager.handleLoadResult reads them): 31 the load is in place and a
 * reset is needed to run it, 26 the server has no such file, 27 an empty or unusable load name,
 * 30 the server did not answer (TFTP timeout), 25 any other failure (no server, socket or file
 * error, TFTP error other than file not found).
 */
#include <jni.h>
#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/time.h>

#define RESULT_READY 31
#define RESULT_NOT_FOUND 26
#define RESULT_BAD_NAME 27
#define RESULT_TIMEOUT 30
#define RESULT_FAILED 25

static volatile int lastResult = 0;

/* A Java string as a malloc'ed UTF-8 C string ("" for null). */
static char *copyString(JNIEnv *env, jstring s)
{
    const char *chars;
    char *copy;
    if (s == NULL)
        return strdup("");
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    copy = strdup(chars != NULL ? chars : "");
    if (chars != NULL)
        (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

/* <data folder>/load, made if missing; NULL on failure. */
static char *loadFolder(JNIEnv *env)
{
    jclass cls = (*env)->FindClass(env, "cip/io/PathResolver");
    jmethodID mid;
    jstring dir;
    char *path;
    if (cls == NULL)
        return NULL;
    mid = (*env)->GetStaticMethodID(env, cls, "resolve", "(Ljava/lang/String;)Ljava/lang/String;");
    if (mid == NULL)
        return NULL;
    dir = (jstring) (*env)->CallStaticObjectMethod(env, cls, mid, (*env)->NewStringUTF(env, "load"));
    if ((*env)->ExceptionCheck(env) || dir == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    path = copyString(env, dir);
    mkdir(path, 0755);
    return path;
}

/* The TFTP module's "port" parameter, as cip.tftp.TftpService reads it (69 when absent). */
static int tftpPort(JNIEnv *env)
{
    jclass sm = (*env)->FindClass(env, "cip/sys/SystemManager");
    jclass pms = (*env)->FindClass(env, "cip/props/PropertyManagerServices");
    jclass ip = (*env)->FindClass(env, "cip/props/IntegerProperty");
    jobject pm, value = NULL;
    if (sm == NULL || pms == NULL || ip == NULL) {
        (*env)->ExceptionClear(env);
        return 69;
    }
    pm = (*env)->CallStaticObjectMethod(env, sm, (*env)->GetStaticMethodID(env, sm, "getPropertyManager",
        "()Lcip/props/PropertyManagerServices;"));
    if (pm != NULL && !(*env)->ExceptionCheck(env))
        value = (*env)->CallObjectMethod(env, pm, (*env)->GetMethodID(env, pms, "getProperty",
            "(Ljava/lang/String;)Lcip/props/Property;"), (*env)->NewStringUTF(env, "device.system.modules.tftp.params.port"));
    if ((*env)->ExceptionCheck(env) || value == NULL || !(*env)->IsInstanceOf(env, value, ip)) {
        (*env)->ExceptionClear(env);
        return 69;
    }
    return (*env)->CallIntMethod(env, value, (*env)->GetMethodID(env, ip, "getValue", "()I"));
}

/* Records load as the running load in the native property table. */
static void recordRunningLoad(JNIEnv *env, const char *load)
{
    jclass cls = (*env)->FindClass(env, "cip/props/NativePropertyManager");
    jmethodID mid = cls == NULL ? NULL : (*env)->GetStaticMethodID(env, cls, "setRunningLoad", "(Ljava/lang/String;)V");
    if (mid != NULL)
        (*env)->CallStaticVoidMethod(env, cls, mid, (*env)->NewStringUTF(env, load));
    (*env)->ExceptionClear(env);
}

/* A load name is one plain file name. */
static int usableName(const char *name)
{
    return name[0] != '\0' && strchr(name, '/') == NULL && strcmp(name, ".") != 0 && strcmp(name, "..") != 0;
}

/* Reads name from server:port by TFTP into path; returns one of the results above. */
static int tftpGet(const char *server, int port, const char *name, const char *path)
{
    struct addrinfo hints, *addr = NULL;
    char service[16];
    unsigned char packet[516];
    struct sockaddr_storage peer;
    socklen_t peerLen;
    int fd, result = RESULT_FAILED, tries = 0;
    unsigned short expected = 1;
    size_t reqLen;
    FILE *out = NULL;
    struct timeval timeout = { 5, 0 };
    char tmpPath[4096];

    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_DGRAM;
    snprintf(service, sizeof service, "%d", port);
    if (getaddrinfo(server, service, &hints, &addr) != 0 || addr == NULL)
        return RESULT_FAILED;
    fd = socket(addr->ai_family, SOCK_DGRAM, 0);
    if (fd < 0) {
        freeaddrinfo(addr);
        return RESULT_FAILED;
    }
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &timeout, sizeof timeout);

    /* read request: opcode 1, file name, mode */
    reqLen = 2 + strlen(name) + 1 + 6;
    if (reqLen > sizeof packet) {
        close(fd);
        freeaddrinfo(addr);
        return RESULT_BAD_NAME;
    }
    packet[0] = 0; packet[1] = 1;
    strcpy((char *) packet + 2, name);
    memcpy(packet + 2 + strlen(name) + 1, "octet", 6);

    snprintf(tmpPath, sizeof tmpPath, "%s.part", path);
    out = fopen(tmpPath, "wb");
    if (out == NULL) {
        close(fd);
        freeaddrinfo(addr);
        return RESULT_FAILED;
    }

    sendto(fd, packet, reqLen, 0, addr->ai_addr, addr->ai_addrlen);
    for (;;) {
        unsigned char reply[516];
        ssize_t n;
        peerLen = sizeof peer;
        n = recvfrom(fd, reply, sizeof reply, 0, (struct sockaddr *) &peer, &peerLen);
        if (n < 0) {
            if ((errno == EAGAIN || errno == EWOULDBLOCK) && ++tries < 3) {
                /* send the last packet again: the request, or the last acknowledgement */
                if (expected == 1)
                    sendto(fd, packet, reqLen, 0, addr->ai_addr, addr->ai_addrlen);
                else
                    sendto(fd, packet, 4, 0, (struct sockaddr *) &peer, peerLen);
                continue;
            }
            result = (errno == EAGAIN || errno == EWOULDBLOCK) ? RESULT_TIMEOUT : RESULT_FAILED;
            break;
        }
        tries = 0;
        if (n >= 4 && reply[1] == 5) {           /* ERROR */
            result = (reply[2] == 0 && reply[3] == 1) ? RESULT_NOT_FOUND : RESULT_FAILED;
            break;
        }
        if (n < 4 || reply[1] != 3)               /* not DATA */
            continue;
        if (((reply[2] << 8) | reply[3]) != expected) {
            continue;                              /* a repeated block: its ack is resent on timeout */
        }
        if (fwrite(reply + 4, 1, (size_t) (n - 4), out) != (size_t) (n - 4)) {
            result = RESULT_FAILED;
            break;
        }
        packet[0] = 0; packet[1] = 4; packet[2] = reply[2]; packet[3] = reply[3];
        sendto(fd, packet, 4, 0, (struct sockaddr *) &peer, peerLen);
        expected++;
        if (n < 516) {                             /* last block */
            result = RESULT_READY;
            break;
        }
    }
    close(fd);
    freeaddrinfo(addr);
    if (fclose(out) != 0 && result == RESULT_READY)
        result = RESULT_FAILED;
    if (result == RESULT_READY) {
        if (rename(tmpPath, path) != 0)
            result = RESULT_FAILED;
    } else {
        remove(tmpPath);
    }
    return result;
}

JNIEXPORT jint JNICALL Java_cip_props_NativeFirmwareUpgrade_upgradeFirmware(JNIEnv *env, jclass cls,
    jstring jLoad, jstring jServerV4, jstring jServerV6)
{
    char *load = copyString(env, jLoad);
    char *v4 = copyString(env, jServerV4);
    char *v6 = copyString(env, jServerV6);
    const char *server = v4[0] != '\0' ? v4 : v6;
    int result;
    (void) cls;

    if (!usableName(load)) {
        result = RESULT_BAD_NAME;
    } else if (server[0] == '\0') {
        result = RESULT_FAILED;
    } else {
        char *folder = loadFolder(env);
        if (folder == NULL) {
            result = RESULT_FAILED;
        } else {
            char path[4096];
            snprintf(path, sizeof path, "%s/%s", folder, load);
            result = tftpGet(server, tftpPort(env), load, path);
            if (result == RESULT_READY)
                recordRunningLoad(env, load);
            free(folder);
        }
    }
    free(load);
    free(v4);
    free(v6);
    lastResult = result;
    return result;
}

JNIEXPORT jint JNICALL Java_cip_props_NativeFirmwareUpgrade_getUpgradeExitCode(JNIEnv *env, jclass cls)
{
    (void) env;
    (void) cls;
    return lastResult;
}
