/*
 * Stand-in for the phone's native security library (SecurityDll), loaded by cip.sec.NativeSecurity
 * and cip.io.NativeSecureSocketImpl. It keeps in memory what the calls set: the trust list entries
 * (SRST and TFTP entities), secure mode, the CAPF server and session, the TVS server, 802.1X mode
 * and secret, the EMCC state. It holds no certificates, so it verifies no signature and opens no
 * TLS socket. Files of the secure store live in the "secure" folder of the phone's data folder
 * (cip.io.PathResolver.basePath).
 */
#include <jni.h>
#include <string.h>
#include <stdio.h>
#include <stdlib.h>
#include <unistd.h>
#include <sys/stat.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <netdb.h>

#define MAX_ENTRIES 32
#define NAME_LEN 256

typedef struct { int type; char name[NAME_LEN]; int certified; } Entry;

static Entry entries[MAX_ENTRIES];
static int entryCount;
static int lastError;
static int secureMode;
static int emccOn;

static char capfIp4[NAME_LEN], capfIp6[NAME_LEN];
static int capfMode, capfPort, capfValid;
static int capfState, capfError = -1;
static char capfAddress[NAME_LEN], capfDetail[NAME_LEN];

static int authMode, authSecretLength;
static char tvsIp[NAME_LEN];
static int tvsPort;

static void copyString(JNIEnv *env, jstring s, char *to)
{
    to[0] = 0;
    if (s == NULL)
        return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    strncpy(to, c, NAME_LEN - 1);
    to[NAME_LEN - 1] = 0;
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* The secure store: <basePath>/secure/<name>. */
static int securePath(JNIEnv *env, const char *name, char *path, size_t size)
{
    jclass resolver = (*env)->FindClass(env, "cip/io/PathResolver");
    if (resolver == NULL) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    jfieldID field = (*env)->GetStaticFieldID(env, resolver, "basePath", "Ljava/lang/String;");
    if (field == NULL) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    char base[NAME_LEN];
    copyString(env, (jstring)(*env)->GetStaticObjectField(env, resolver, field), base);
    snprintf(path, size, "%s%ssecure", base, (base[0] && base[strlen(base) - 1] != '/') ? "/" : "");
    mkdir(path, 0700);
    strncat(path, "/", size - strlen(path) - 1);
    strncat(path, name, size - strlen(path) - 1);
    return 0;
}

JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_getLastCTLError(JNIEnv *env, jclass c) { return lastError; }

/* 4 tells Security that the library is ready. */
JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_initNativeSecurityApp(JNIEnv *env, jclass c) { return 4; }

JNIEXPORT void JNICALL Java_cip_sec_NativeSecurity_disposeNativeSecurityApp(JNIEnv *env, jclass c) {}

/* 0: the installed trust list is current; 2: there is none. */
JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_updateCTL(JNIEnv *env, jclass c)
{
    lastError = entryCount > 0 ? 0 : 2;
    return lastError;
}

JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_eraseCTL(JNIEnv *env, jclass c)
{
    entryCount = 0;
    return 0;
}

/* 0 without a trust list, 3 when the role has an entry in it, 2 when it has none. */
JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_lookupCTL(JNIEnv *env, jclass c, jint role)
{
    if (entryCount == 0)
        return 0;
    for (int i = 0; i < entryCount; i++)
        if (entries[i].type == role)
            return 3;
    return 2;
}

JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_setSecureMode(JNIEnv *env, jclass c, jint on)
{
    secureMode = on;
    return 0;
}

JNIEXPORT jobject JNICALL Java_cip_sec_NativeSecurity_getCTLInfo(JNIEnv *env, jclass c)
{
    jclass cls = (*env)->FindClass(env, "cip/sec/CtlInfoObject");
    if (cls == NULL)
        return NULL;
    jobject info = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    jmethodID set = (*env)->GetMethodID(env, cls, "setCtlItem", "(IIIILjava/lang/String;)V");
    for (int i = 0; i < entryCount; i++)
        (*env)->CallVoidMethod(env, info, set, i, entries[i].type, entries[i].type, entries[i].certified,
                               (*env)->NewStringUTF(env, entries[i].name));
    return info;
}

/* Entity type 1 is an SRST, 2 a TFTP server; an entity of the same type and name is replaced. */
JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_addEntityToCtl(JNIEnv *env, jclass c, jint type, jstring issuer,
        jstring subject, jstring name, jbyteArray cert, jint signature)
{
    char n[NAME_LEN];
    copyString(env, name, n);
    int i = 0;
    while (i < entryCount && !(entries[i].type == type && strcmp(entries[i].name, n) == 0))
        i++;
    if (i == MAX_ENTRIES)
        return -1;
    if (i == entryCount)
        entryCount++;
    entries[i].type = type;
    strcpy(entries[i].name, n);
    entries[i].certified = cert != NULL && (*env)->GetArrayLength(env, cert) > 0;
    return 0;
}

static jint removeEntities(int type)
{
    int kept = 0;
    for (int i = 0; i < entryCount; i++)
        if (entries[i].type != type)
            entries[kept++] = entries[i];
    entryCount = kept;
    return 0;
}

JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_removeSrstEntities(JNIEnv *env, jclass c) { return removeEntities(1); }

JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_removeTftpEntities(JNIEnv *env, jclass c) { return removeEntities(2); }

JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_clearCapf(JNIEnv *env, jclass c)
{
    capfIp4[0] = capfIp6[0] = 0;
    capfMode = capfPort = capfValid = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_setCapf(JNIEnv *env, jclass c, jstring ip4, jstring ip6, jint mode, jint port)
{
    copyString(env, ip4, capfIp4);
    copyString(env, ip6, capfIp6);
    capfMode = mode;
    capfPort = port;
    capfValid = capfIp4[0] != 0 || capfIp6[0] != 0;
    return 0;
}

JNIEXPORT jobject JNICALL Java_cip_sec_NativeSecurity_getCapf(JNIEnv *env, jclass c, jint which)
{
    jclass cls = (*env)->FindClass(env, "cip/sec/CapfInfoObject");
    if (cls == NULL)
        return NULL;
    jobject info = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->CallVoidMethod(env, info,
        (*env)->GetMethodID(env, cls, "setValue", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;III)V"),
        (*env)->NewStringUTF(env, capfIp4), (*env)->NewStringUTF(env, capfIp6), (*env)->NewStringUTF(env, capfIp4),
        capfPort, capfMode, capfValid ? 1 : 0);
    return info;
}

/* A session starts in state 1 with no result yet (error -1); the first poll tries the server. */
JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_startCapf(JNIEnv *env, jclass c, jint certType, jstring ip, jint operation)
{
    copyString(env, ip, capfAddress);
    if (capfAddress[0] == 0)
        strcpy(capfAddress, capfIp4);
    if (capfAddress[0] == 0)
        return -1;
    capfState = 1;
    capfError = -1;
    strcpy(capfDetail, "");
    return 0;
}

JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_cancelCapf(JNIEnv *env, jclass c)
{
    capfState = 0;
    capfError = 0;
    return 0;
}

static int reachable(const char *host, int port)
{
    char service[16];
    struct addrinfo hints = {0}, *res;
    snprintf(service, sizeof service, "%d", port > 0 ? port : 3804);
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, service, &hints, &res) != 0)
        return 0;
    int fd = socket(res->ai_family, res->ai_socktype, res->ai_protocol);
    struct timeval timeout = {2, 0};
    setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &timeout, sizeof timeout);
    int ok = fd >= 0 && connect(fd, res->ai_addr, res->ai_addrlen) == 0;
    if (fd >= 0)
        close(fd);
    freeaddrinfo(res);
    return ok;
}

/* Reports the session through CapfStatusObject.setValue. This library holds no key pair, so a
 * session ends in error 2 whether or not the server answers. */
JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_getCapfStatus(JNIEnv *env, jclass c)
{
    if (capfState == 1) {
        capfState = 0;
        capfError = 2;
        strcpy(capfDetail, reachable(capfAddress, capfPort) ? "no certificate issued" : "CAPF server unreachable");
    }
    jclass cls = (*env)->FindClass(env, "cip/sec/CapfStatusObject");
    if (cls == NULL)
        return -1;
    (*env)->CallStaticVoidMethod(env, cls,
        (*env)->GetStaticMethodID(env, cls, "setValue", "(Ljava/lang/String;Ljava/lang/String;II)V"),
        (*env)->NewStringUTF(env, capfAddress), (*env)->NewStringUTF(env, capfDetail), capfState, capfError);
    return 0;
}

/* No manufacturing or locally significant certificate is installed. */
JNIEXPORT jstring JNICALL Java_cip_sec_NativeSecurity_getCertHash(JNIEnv *env, jclass c, jint type) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_getCertInfo(JNIEnv *env, jclass c, jint type) { return 0; }

/* 1 copies the file "from" into the secure store as "name", 3 deletes "name"; 1 is returned on failure. */
JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_secureFileOp(JNIEnv *env, jclass c, jint op, jstring name, jstring from)
{
    char n[NAME_LEN], path[1024];
    copyString(env, name, n);
    if (securePath(env, n, path, sizeof path) != 0)
        return 1;
    if (op == 3)
        return (unlink(path) == 0 || access(path, F_OK) != 0) ? 0 : 1;
    if (op != 1 || from == NULL)
        return 1;
    char f[NAME_LEN];
    copyString(env, from, f);
    FILE *in = fopen(f, "rb"), *out = in ? fopen(path, "wb") : NULL;
    char buffer[4096];
    size_t n2;
    int result = (in && out) ? 0 : 1;
    while (result == 0 && (n2 = fread(buffer, 1, sizeof buffer, in)) > 0)
        if (fwrite(buffer, 1, n2, out) != n2)
            result = 1;
    if (in)
        fclose(in);
    if (out)
        fclose(out);
    return result;
}

JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_setAuthMode(JNIEnv *env, jclass c, jint mode)
{
    authMode = mode;
    return 0;
}

JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_setAuthSecret(JNIEnv *env, jclass c, jstring secret)
{
    authSecretLength = secret == NULL ? 0 : (*env)->GetStringUTFLength(env, secret);
    return 0;
}

JNIEXPORT jobject JNICALL Java_cip_sec_NativeSecurity_getAuthInfo(JNIEnv *env, jclass c)
{
    jclass cls = (*env)->FindClass(env, "cip/sec/DeviceAuthStateObject");
    if (cls == NULL)
        return NULL;
    char host[NAME_LEN];
    gethostname(host, sizeof host);
    return (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;IIII)V"),
        (*env)->NewStringUTF(env, host), authMode == 0 ? 1 : 2, authMode, authSecretLength, authMode == 0 ? 0 : 1);
}

/* Without the signers' certificates no signature can be checked: every MIDlet fails. */
JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_verifyMIDlet(JNIEnv *env, jclass c, jstring jar, jbyteArray signature) { return -1; }

JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_setTvsServer(JNIEnv *env, jclass c, jstring ip, jstring url, jint port,
        jstring authKey, jstring caName, jint ttl, jstring proxyName, jstring proxyPort, jint proxyEnable, jint certificates)
{
    copyString(env, ip, tvsIp);
    tvsPort = port;
    return 0;
}

JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_setEMCCStatus(JNIEnv *env, jclass c, jint on)
{
    emccOn = on;
    return 0;
}

/* No TLS here: a secure socket cannot be opened. */
JNIEXPORT jint JNICALL Java_cip_io_NativeSecureSocketImpl_socketConnect(JNIEnv *env, jclass c, jstring host, jint port,
        jint a, jint b, jint d)
{
    return -1;
}

JNIEXPORT void JNICALL Java_cip_io_NativeSecureSocketImpl_socketClose(JNIEnv *env, jclass c, jint handle) {}

JNIEXPORT jint JNICALL Java_cip_io_NativeSecureSocketImpl_socketRead(JNIEnv *env, jclass c, jint handle, jbyteArray b, jint off, jint n) { return -1; }

JNIEXPORT void JNICALL Java_cip_io_NativeSecureSocketImpl_socketWrite(JNIEnv *env, jclass c, jint handle, jbyteArray b, jint off, jint n) {}
