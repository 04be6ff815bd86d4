/*
 * Host stand-in for the phone's FileSystemDll, the native library behind
 * cip.io.Util: name resolution (through the host's resolver, getaddrinfo /
 * getnameinfo), the IP addressing mode (kept here: getHostByName resolves
 * IPv4 in mode 0, IPv6 in mode 1, either in any other mode), the result code
 * of the last lookup, and the native thread name (prctl, cut to the 15
 * characters Linux keeps).
 *
 * Result codes of a lookup (returnCode[0] and getLastDNSError):
 *   0 resolved, 1 name not found, 2 temporary failure, 3 server failure,
 *   4 any other error.
 */
#include <jni.h>
#include <string.h>
#include <unistd.h>
#include <netdb.h>
#include <arpa/inet.h>
#include <sys/socket.h>
#include <sys/prctl.h>

static volatile int addressingMode = 0;
static volatile int lastDnsError = 0;

static int mapError(int rc)
{
    switch (rc) {
    case 0: return 0;
    case EAI_NONAME:
#ifdef EAI_NODATA
    case EAI_NODATA:
#endif
        return 1;
    case EAI_AGAIN: return 2;
    case EAI_FAIL: return 3;
    default: return 4;
    }
}

/* Resolves host in the given family; writes the first address as text into out. */
static int resolve(const char *host, int family, char *out, size_t outlen, int retries, int intervalMs)
{
    int attempt, rc = EAI_FAIL;
    for (attempt = 0; attempt <= (retries > 0 ? retries - 1 : 0); attempt++) {
        struct addrinfo hints, *res = NULL;
        memset(&hints, 0, sizeof hints);
        hints.ai_family = family;
        hints.ai_socktype = SOCK_STREAM;
        rc = getaddrinfo(host, NULL, &hints, &res);
        if (rc == 0 && res != NULL) {
            void *addr = (res->ai_family == AF_INET6)
                ? (void *)&((struct sockaddr_in6 *)res->ai_addr)->sin6_addr
                : (void *)&((struct sockaddr_in *)res->ai_addr)->sin_addr;
            inet_ntop(res->ai_family, addr, out, outlen);
            freeaddrinfo(res);
            break;
        }
        if (res != NULL)
            freeaddrinfo(res);
        if (rc != EAI_AGAIN)
            break;
        if (intervalMs > 0)
            usleep((useconds_t)intervalMs * 1000);
    }
    lastDnsError = mapError(rc);
    return lastDnsError;
}

static jstring lookup(JNIEnv *env, jstring host, int family, int retries, int interval,
                      jintArray returnCode, const char *fallback)
{
    char out[INET6_ADDRSTRLEN] = "";
    const char *name;
    int code;
    if (host == NULL)
        return (*env)->NewStringUTF(env, fallback);
    name = (*env)->GetStringUTFChars(env, host, NULL);
    code = resolve(name, family, out, sizeof out, retries, interval);
    (*env)->ReleaseStringUTFChars(env, host, name);
    if (returnCode != NULL && (*env)->GetArrayLength(env, returnCode) > 0) {
        jint c = code;
        (*env)->SetIntArrayRegion(env, returnCode, 0, 1, &c);
    }
    return (*env)->NewStringUTF(env, code == 0 ? out : fallback);
}

JNIEXPORT jstring JNICALL Java_cip_io_Util_getHostByName(JNIEnv *env, jclass cls, jstring host)
{
    int family = (addressingMode == 1) ? AF_INET6 : (addressingMode == 0 ? AF_INET : AF_UNSPEC);
    return lookup(env, host, family, 1, 0, NULL, family == AF_INET6 ? "::" : "0.0.0.0");
}

JNIEXPORT void JNICALL Java_cip_io_Util_setIPAddressingMode(JNIEnv *env, jclass cls, jint mode)
{
    addressingMode = mode;
}

JNIEXPORT jstring JNICALL Java_cip_io_Util_getIPv4HostByName(JNIEnv *env, jclass cls, jstring host,
        jint retryCount, jint retryInterval, jintArray returnCode)
{
    return lookup(env, host, AF_INET, retryCount, retryInterval, returnCode, "0.0.0.0");
}

JNIEXPORT jstring JNICALL Java_cip_io_Util_getIPv6HostByName(JNIEnv *env, jclass cls, jstring host,
        jint retryCount, jintArray returnCode)
{
    return lookup(env, host, AF_INET6, retryCount, 0, returnCode, "::");
}

/* Fills four ints (the dotted octets) per IPv4 address, as many as ipList holds; returns the count.
 * A failed lookup gives one address, 0.0.0.0 (the caller's mark of a failed lookup). */
JNIEXPORT jint JNICALL Java_cip_io_Util_getAllIPv4HostsByName(JNIEnv *env, jclass cls, jstring host,
        jintArray ipList, jint len)
{
    struct addrinfo hints, *res = NULL, *p;
    const char *name;
    jint max, count = 0;
    int rc;
    if (host == NULL || ipList == NULL)
        return 0;
    max = (*env)->GetArrayLength(env, ipList) / 4;
    name = (*env)->GetStringUTFChars(env, host, NULL);
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_INET;
    hints.ai_socktype = SOCK_STREAM;
    rc = getaddrinfo(name, NULL, &hints, &res);
    (*env)->ReleaseStringUTFChars(env, host, name);
    lastDnsError = mapError(rc);
    if (rc != 0) {
        jint none[4] = { 0, 0, 0, 0 };
        (*env)->SetIntArrayRegion(env, ipList, 0, 4, none);
        return 1;
    }
    for (p = res; p != NULL && count < max; p = p->ai_next) {
        unsigned char *b = (unsigned char *)&((struct sockaddr_in *)p->ai_addr)->sin_addr;
        jint octets[4] = { b[0], b[1], b[2], b[3] };
        (*env)->SetIntArrayRegion(env, ipList, count * 4, 4, octets);
        count++;
    }
    freeaddrinfo(res);
    return count;
}

JNIEXPORT jstring JNICALL Java_cip_io_Util_getNameByIP(JNIEnv *env, jclass cls, jstring inetAddress)
{
    char host[NI_MAXHOST];
    struct sockaddr_storage ss;
    socklen_t sl;
    const char *addr;
    int rc = EAI_NONAME;
    if (inetAddress == NULL)
        return NULL;
    addr = (*env)->GetStringUTFChars(env, inetAddress, NULL);
    memset(&ss, 0, sizeof ss);
    if (inet_pton(AF_INET, addr, &((struct sockaddr_in *)&ss)->sin_addr) == 1) {
        ss.ss_family = AF_INET;
        sl = sizeof(struct sockaddr_in);
        rc = getnameinfo((struct sockaddr *)&ss, sl, host, sizeof host, NULL, 0, NI_NAMEREQD);
    } else if (inet_pton(AF_INET6, addr, &((struct sockaddr_in6 *)&ss)->sin6_addr) == 1) {
        ss.ss_family = AF_INET6;
        sl = sizeof(struct sockaddr_in6);
        rc = getnameinfo((struct sockaddr *)&ss, sl, host, sizeof host, NULL, 0, NI_NAMEREQD);
    }
    (*env)->ReleaseStringUTFChars(env, inetAddress, addr);
    lastDnsError = mapError(rc);
    return rc == 0 ? (*env)->NewStringUTF(env, host) : inetAddress;
}

JNIEXPORT jint JNICALL Java_cip_io_Util_getLastDNSError(JNIEnv *env, jclass cls)
{
    return lastDnsError;
}

JNIEXPORT void JNICALL Java_cip_io_Util_setThreadName(JNIEnv *env, jclass cls, jstring threadName)
{
    char buf[16];
    const char *name;
    if (threadName == NULL)
        return;
    name = (*env)->GetStringUTFChars(env, threadName, NULL);
    strncpy(buf, name, sizeof buf - 1);
    buf[sizeof buf - 1] = '\0';
    (*env)->ReleaseStringUTFChars(env, threadName, name);
    prctl(PR_SET_NAME, buf, 0, 0, 0);
}
