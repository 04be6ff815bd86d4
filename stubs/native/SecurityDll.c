/*
 * Stand-in for the phone's native security library (SecurityDll), loaded by cip.sec.NativeSecurity
 * and cip.io.NativeSecureSocketImpl. It keeps in memory what the calls set: the trust list entries
 * (SRST and TFTP entities), secure mode, the CAPF server and session, the TVS server, 802.1X mode
 * and secret, the EMCC state. Each change of the trust list leaves its hash in the setting
 * device.settings.security.ctlhash and whether one is installed in .ctlinstalled (publishCtlHash). Files of the secure store live in the "secure" folder of the phone's
 * data folder (cip.io.PathResolver); the certificates among them verify MIDlet jar
 * signatures (through the JVM's own RSA-SHA1). A CAPF session connects to the CAPF server the
 * settings hand it (setCapf) and waits for the server to speak; no CAPF server stands in here and no
 * CAPF protocol is written in the project, so no certificate is ever issued (a session ends in error
 * 2, or with no action when cancelled), no key pair is made and no TLS socket is opened.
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
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <pthread.h>
#include <time.h>

#define MAX_ENTRIES 32
#define NAME_LEN 256

typedef struct { int type; char name[NAME_LEN]; int certified; unsigned char certHash[20]; } Entry;

static Entry entries[MAX_ENTRIES];
static int entryCount;
static int lastError;
static int secureMode;
static int emccOn;

static char capfIp4[NAME_LEN], capfIp6[NAME_LEN];
static int capfMode, capfPort, capfValid;
static int capfState, capfError = -1;
static char capfAddress[NAME_LEN], capfDetail[NAME_LEN];
/* The session's connection to the CAPF server (-1 none), whether it is connected, when it gives up. */
static int capfSocket = -1, capfConnected;
static time_t capfDeadline;
/* The poll timer's thread and the caller's thread both ask for the status. */
static pthread_mutex_t capfLock = PTHREAD_MUTEX_INITIALIZER;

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

/* A pending Java exception is cleared and reported as a failure. */
static int failed(JNIEnv *env)
{
    if (!(*env)->ExceptionCheck(env))
        return 0;
    (*env)->ExceptionClear(env);
    return 1;
}

/* The secure store: <data folder>/secure/<name>, the data folder as cip.io.PathResolver.resolve names it. */
static int securePath(JNIEnv *env, const char *name, char *path, size_t size)
{
    jclass resolver = (*env)->FindClass(env, "cip/io/PathResolver");
    jmethodID resolve = resolver == NULL ? NULL
        : (*env)->GetStaticMethodID(env, resolver, "resolve", "(Ljava/lang/String;)Ljava/lang/String;");
    if (failed(env) || resolve == NULL)
        return -1;
    jstring dir = (jstring)(*env)->CallStaticObjectMethod(env, resolver, resolve, (*env)->NewStringUTF(env, "secure"));
    if (failed(env) || dir == NULL)
        return -1;
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    snprintf(path, size, "%s", d);
    (*env)->ReleaseStringUTFChars(env, dir, d);
    mkdir(path, 0700);
    strncat(path, "/", size - strlen(path) - 1);
    strncat(path, name, size - strlen(path) - 1);
    return 0;
}

/* The SHA-1 of data (the JVM's MessageDigest) into out; 0 when it failed. */
static int sha1(JNIEnv *env, jbyteArray data, unsigned char *out)
{
    jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
    if (failed(env) || md == NULL)
        return 0;
    jobject digest = (*env)->CallStaticObjectMethod(env, md,
        (*env)->GetStaticMethodID(env, md, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;"),
        (*env)->NewStringUTF(env, "SHA-1"));
    if (failed(env) || digest == NULL)
        return 0;
    jbyteArray hash = (jbyteArray) (*env)->CallObjectMethod(env, digest,
        (*env)->GetMethodID(env, md, "digest", "([B)[B"), data);
    if (failed(env) || hash == NULL)
        return 0;
    (*env)->GetByteArrayRegion(env, hash, 0, 20, (jbyte *) out);
    return !failed(env);
}

/*
 * Leaves the installed list's hash (SHA-1 over its entries: type, name and certificate hash, in
 * hex) in device.settings.security.ctlhash, where the CTL settings show it and list the entries;
 * empty when no list is installed. Nothing is left while the property does not exist yet.
 * device.settings.security.ctlinstalled says whether a list is installed (no ITL is kept here).
 */
static void publishCtlHash(JNIEnv *env)
{
    char hex[41] = "";
    if (entryCount > 0) {
        unsigned char list[MAX_ENTRIES * (1 + NAME_LEN + 20)], hash[20];
        int length = 0;
        for (int i = 0; i < entryCount; i++) {
            list[length++] = (unsigned char) entries[i].type;
            memcpy(list + length, entries[i].name, strlen(entries[i].name) + 1);
            length += strlen(entries[i].name) + 1;
            memcpy(list + length, entries[i].certHash, 20);
            length += 20;
        }
        jbyteArray data = (*env)->NewByteArray(env, length);
        if (data == NULL || failed(env))
            return;
        (*env)->SetByteArrayRegion(env, data, 0, length, (jbyte *) list);
        if (!sha1(env, data, hash))
            return;
        for (int i = 0; i < 20; i++)
            sprintf(hex + 2 * i, "%02X", hash[i]);
    }
    jclass sm = (*env)->FindClass(env, "cip/sys/SystemManager");
    jclass pms = (*env)->FindClass(env, "cip/props/PropertyManagerServices");
    jclass sp = (*env)->FindClass(env, "cip/props/StringProperty");
    if (failed(env) || sm == NULL || pms == NULL || sp == NULL)
        return;
    jobject pm = (*env)->CallStaticObjectMethod(env, sm,
        (*env)->GetStaticMethodID(env, sm, "getPropertyManager", "()Lcip/props/PropertyManagerServices;"));
    if (failed(env) || pm == NULL)
        return;
    jobject property = (*env)->CallObjectMethod(env, pm,
        (*env)->GetMethodID(env, pms, "getProperty", "(Ljava/lang/String;)Lcip/props/Property;"),
        (*env)->NewStringUTF(env, "device.settings.security.ctlhash"));
    if (failed(env) || property == NULL || !(*env)->IsInstanceOf(env, property, sp))
        return;
    (*env)->CallBooleanMethod(env, property, (*env)->GetMethodID(env, sp, "setValue", "(Ljava/lang/String;)Z"),
        (*env)->NewStringUTF(env, hex));
    jclass bp = (*env)->FindClass(env, "cip/props/BooleanProperty");
    property = failed(env) || bp == NULL ? NULL : (*env)->CallObjectMethod(env, pm,
        (*env)->GetMethodID(env, pms, "getProperty", "(Ljava/lang/String;)Lcip/props/Property;"),
        (*env)->NewStringUTF(env, "device.settings.security.ctlinstalled"));
    if (!failed(env) && property != NULL && (*env)->IsInstanceOf(env, property, bp))
        (*env)->CallBooleanMethod(env, property, (*env)->GetMethodID(env, bp, "setValue", "(Z)Z"), entryCount > 0);
    failed(env);
}

JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_getLastCTLError(JNIEnv *env, jclass c) { return lastError; }

/* 4 tells Security that the library is ready. */
JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_initNativeSecurityApp(JNIEnv *env, jclass c) { return 4; }

JNIEXPORT void JNICALL Java_cip_sec_NativeSecurity_disposeNativeSecurityApp(JNIEnv *env, jclass c) {}

/* 0: the installed trust list is current; 2: there is none. */
JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_updateCTL(JNIEnv *env, jclass c)
{
    lastError = entryCount > 0 ? 0 : 2;
    publishCtlHash(env);
    return lastError;
}

JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_eraseCTL(JNIEnv *env, jclass c)
{
    entryCount = 0;
    publishCtlHash(env);
    return 0;
}

/*
 * The server kind asked for, as the callers ask: 1 a TFTP server (entity type 2), 3 an SRST (entity
 * type 1), 2 a call manager and 7 a TVS. 3 when the list holds an entity of that kind; else 2, as
 * without a trust list: no trust list file is installed here that could leave a server out.
 */
JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_lookupCTL(JNIEnv *env, jclass c, jint role)
{
    int type = role == 1 ? 2 : role == 3 ? 1 : 0;
    for (int i = 0; i < entryCount; i++)
        if (entries[i].type == type)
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

/*
 * Entity type 1 is an SRST, 2 a TFTP server; an entity of the same type and name is replaced. An
 * entity without a certificate has nothing to be trusted by: it leaves the list.
 */
JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_addEntityToCtl(JNIEnv *env, jclass c, jint type, jstring issuer,
        jstring subject, jstring name, jbyteArray cert, jint signature)
{
    char n[NAME_LEN];
    copyString(env, name, n);
    int i = 0;
    while (i < entryCount && !(entries[i].type == type && strcmp(entries[i].name, n) == 0))
        i++;
    if (cert == NULL || (*env)->GetArrayLength(env, cert) == 0) {
        if (i < entryCount)
            entries[i] = entries[--entryCount];
        publishCtlHash(env);
        return 0;
    }
    if (i == MAX_ENTRIES)
        return -1;
    unsigned char certHash[20];
    if (!sha1(env, cert, certHash))
        return -1;
    if (i == entryCount)
        entryCount++;
    entries[i].type = type;
    strcpy(entries[i].name, n);
    entries[i].certified = 1;
    memcpy(entries[i].certHash, certHash, 20);
    publishCtlHash(env);
    return 0;
}

static jint removeEntities(JNIEnv *env, int type)
{
    int kept = 0;
    for (int i = 0; i < entryCount; i++)
        if (entries[i].type != type)
            entries[kept++] = entries[i];
    entryCount = kept;
    publishCtlHash(env);
    return 0;
}

JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_removeSrstEntities(JNIEnv *env, jclass c) { return removeEntities(env, 1); }

JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_removeTftpEntities(JNIEnv *env, jclass c) { return removeEntities(env, 2); }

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

static void closeCapfSocket(void)
{
    if (capfSocket >= 0)
        close(capfSocket);
    capfSocket = -1;
    capfConnected = 0;
}

/*
 * The session ends in error 2 with the reason as detail, in state 6: a failed session, the state
 * CertificateProperty.getCapfStatusMessage gives the text of a session that could not start (14).
 */
static void capfFailed(const char *detail)
{
    closeCapfSocket();
    capfState = 6;
    capfError = 2;
    strcpy(capfDetail, detail);
}

/*
 * The second argument is the authentication string the user typed (null when the configuration
 * starts the session): the server is the one setCapf holds. A session starts in state 1 with no
 * result yet (error -1) and connects without waiting; the polls follow it. -1 when no server is set.
 */
JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_startCapf(JNIEnv *env, jclass c, jint certType, jstring authString, jint operation)
{
    pthread_mutex_lock(&capfLock);
    closeCapfSocket();
    strcpy(capfAddress, capfIp4[0] != 0 ? capfIp4 : capfIp6);
    if (capfAddress[0] == 0) {
        pthread_mutex_unlock(&capfLock);
        return -1;
    }
    capfState = 1;
    capfError = -1;
    strcpy(capfDetail, "");
    capfDeadline = time(NULL) + 30;
    char service[16];
    struct addrinfo hints = {0}, *res;
    snprintf(service, sizeof service, "%d", capfPort > 0 ? capfPort : 3804);
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(capfAddress, service, &hints, &res) != 0) {
        capfFailed("CAPF server unreachable");
    } else {
        capfSocket = socket(res->ai_family, res->ai_socktype, res->ai_protocol);
        if (capfSocket < 0)
            capfFailed("CAPF server unreachable");
        else {
            fcntl(capfSocket, F_SETFL, fcntl(capfSocket, F_GETFL) | O_NONBLOCK);
            if (connect(capfSocket, res->ai_addr, res->ai_addrlen) == 0)
                capfConnected = 1;
            else if (errno != EINPROGRESS)
                capfFailed("CAPF server unreachable");
        }
        freeaddrinfo(res);
    }
    pthread_mutex_unlock(&capfLock);
    return 0;
}

/* The session stops: the next poll ends it with no action (error 0). */
JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_cancelCapf(JNIEnv *env, jclass c)
{
    pthread_mutex_lock(&capfLock);
    closeCapfSocket();
    capfState = 0;
    capfError = 0;
    pthread_mutex_unlock(&capfLock);
    return 0;
}

/*
 * A poll of a running session: while the connection is pending, or the server has not spoken, it
 * stays in state 1. A refused connection, a server that closes, one that speaks (no CAPF protocol
 * here to read it by) or 30 s of silence end it in error 2.
 */
static void progressCapf(void)
{
    struct pollfd p = { capfSocket, POLLIN | POLLOUT, 0 };
    if (poll(&p, 1, 0) < 0)
        return;
    if (!capfConnected && (p.revents & (POLLOUT | POLLERR | POLLHUP))) {
        int error = 0;
        socklen_t length = sizeof error;
        if (getsockopt(capfSocket, SOL_SOCKET, SO_ERROR, &error, &length) != 0 || error != 0) {
            capfFailed("CAPF server unreachable");
            return;
        }
        capfConnected = 1;
    }
    if (capfConnected && (p.revents & (POLLIN | POLLHUP | POLLERR))) {
        char b;
        capfFailed(recv(capfSocket, &b, 1, 0) > 0 ? "no certificate issued" : "CAPF server closed the session");
        return;
    }
    if (time(NULL) >= capfDeadline)
        capfFailed(capfConnected ? "no answer from the CAPF server" : "CAPF server unreachable");
}

/* Reports the session through CapfStatusObject.setValue. */
JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_getCapfStatus(JNIEnv *env, jclass c)
{
    pthread_mutex_lock(&capfLock);
    if (capfState == 1)
        progressCapf();
    jstring address = (*env)->NewStringUTF(env, capfAddress), detail = (*env)->NewStringUTF(env, capfDetail);
    int state = capfState, error = capfError;
    pthread_mutex_unlock(&capfLock);
    jclass cls = (*env)->FindClass(env, "cip/sec/CapfStatusObject");
    if (cls == NULL)
        return -1;
    (*env)->CallStaticVoidMethod(env, cls,
        (*env)->GetStaticMethodID(env, cls, "setValue", "(Ljava/lang/String;Ljava/lang/String;II)V"),
        address, detail, state, error);
    return 0;
}

/* No manufacturing or locally significant certificate is installed. */
JNIEXPORT jstring JNICALL Java_cip_sec_NativeSecurity_getCertHash(JNIEnv *env, jclass c, jint type) { return (*env)->NewStringUTF(env, ""); }

/* 0 would say the certificate is installed (the VPN then takes its files, the settings show it): 1, none. */
JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_getCertInfo(JNIEnv *env, jclass c, jint type) { return 1; }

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

/* Whether the X.509 certificate (PEM or DER) in the file verifies the RSA-SHA1 signature of data. */
static int verifiedBy(JNIEnv *env, const char *file, jbyteArray data, jbyteArray signature)
{
    int ok = 0;
    if ((*env)->PushLocalFrame(env, 16) != 0)
        return 0;
    jclass streamClass = (*env)->FindClass(env, "java/io/FileInputStream");
    jclass factoryClass = (*env)->FindClass(env, "java/security/cert/CertificateFactory");
    jclass signatureClass = (*env)->FindClass(env, "java/security/Signature");
    if (failed(env) || !streamClass || !factoryClass || !signatureClass)
        goto done;
    jobject in = (*env)->NewObject(env, streamClass,
        (*env)->GetMethodID(env, streamClass, "<init>", "(Ljava/lang/String;)V"), (*env)->NewStringUTF(env, file));
    if (failed(env))
        goto done;
    jobject factory = (*env)->CallStaticObjectMethod(env, factoryClass, (*env)->GetStaticMethodID(env, factoryClass,
        "getInstance", "(Ljava/lang/String;)Ljava/security/cert/CertificateFactory;"), (*env)->NewStringUTF(env, "X.509"));
    jobject certificate = failed(env) ? NULL : (*env)->CallObjectMethod(env, factory, (*env)->GetMethodID(env, factoryClass,
        "generateCertificate", "(Ljava/io/InputStream;)Ljava/security/cert/Certificate;"), in);
    failed(env);
    (*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, streamClass, "close", "()V"));
    if (failed(env) || certificate == NULL)
        goto done;
    jobject verifier = (*env)->CallStaticObjectMethod(env, signatureClass, (*env)->GetStaticMethodID(env, signatureClass,
        "getInstance", "(Ljava/lang/String;)Ljava/security/Signature;"), (*env)->NewStringUTF(env, "SHA1withRSA"));
    if (failed(env))
        goto done;
    (*env)->CallVoidMethod(env, verifier, (*env)->GetMethodID(env, signatureClass, "initVerify",
        "(Ljava/security/cert/Certificate;)V"), certificate);
    if (failed(env))
        goto done;
    (*env)->CallVoidMethod(env, verifier, (*env)->GetMethodID(env, signatureClass, "update", "([B)V"), data);
    if (failed(env))
        goto done;
    ok = (*env)->CallBooleanMethod(env, verifier, (*env)->GetMethodID(env, signatureClass, "verify", "([B)Z"), signature);
    if (failed(env))
        ok = 0;
done:
    (*env)->PopLocalFrame(env, NULL);
    return ok;
}

/*
 * The jar's RSA-SHA1 signature is checked with each certificate of the secure store (the signers
 * installed on the phone): 0 when one of them verifies it, -1 when none does (no certificate
 * installed, an unreadable jar, or a signature made by no key the phone trusts).
 */
JNIEXPORT jint JNICALL Java_cip_sec_NativeSecurity_verifyMIDlet(JNIEnv *env, jclass c, jstring jar, jbyteArray signature)
{
    char store[1024], file[2048];
    if (jar == NULL || signature == NULL || securePath(env, "", store, sizeof store) != 0)
        return -1;
    const char *name = (*env)->GetStringUTFChars(env, jar, NULL);
    FILE *in = fopen(name, "rb");
    (*env)->ReleaseStringUTFChars(env, jar, name);
    if (in == NULL)
        return -1;
    char *bytes = NULL;
    size_t length = 0, n;
    char buffer[8192];
    while ((n = fread(buffer, 1, sizeof buffer, in)) > 0) {
        char *grown = realloc(bytes, length + n);
        if (grown == NULL)
            break;
        bytes = grown;
        memcpy(bytes + length, buffer, n);
        length += n;
    }
    fclose(in);
    jbyteArray data = (*env)->NewByteArray(env, (jsize)length);
    if (data != NULL)
        (*env)->SetByteArrayRegion(env, data, 0, (jsize)length, (const jbyte *)bytes);
    free(bytes);
    if (data == NULL || failed(env))
        return -1;
    int verified = 0;
    DIR *dir = opendir(store);
    struct dirent *entry;
    while (dir != NULL && !verified && (entry = readdir(dir)) != NULL) {
        if (entry->d_name[0] == '.')
            continue;
        snprintf(file, sizeof file, "%s%s", store, entry->d_name);
        verified = verifiedBy(env, file, data, signature);
    }
    if (dir != NULL)
        closedir(dir);
    (*env)->DeleteLocalRef(env, data);
    return verified ? 0 : -1;
}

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
