/*
 * Stand-in for the phone's native VPN client library (VPNClientDll), loaded by cip.vpn.NativeVpn.
 * It keeps the client configuration the calls set (credentials, URL, mode, SSL type, ciphers,
 * certificate paths, timers, MTU) and a tunnel: bringing the tunnel up opens a TCP connection to
 * the concentrator named by the URL (port 443 unless the URL names one) and holds it while the
 * tunnel is up; nothing is encrypted or carried through it. Each change of the tunnel is reported
 * to Java as a notification (read back with getVpnClientNotification) by calling
 * onNotificationMessage(0) on the VpnService interface that cip.sys.SystemManager serves, from a thread
 * of the client's own as a client's callback comes, so the call that caused it has returned first.
 */
#include <jni.h>
#include <string.h>
#include <stdio.h>
#include <stdlib.h>
#include <unistd.h>
#include <pthread.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <netdb.h>
#include <netinet/in.h>
#include <netinet/ip_icmp.h>
#include <arpa/inet.h>

#define LEN 512

static char userId[LEN], password[LEN], url[LEN], workingUrl[LEN];
static char sgCertPath[LEN], phoneCertPath[LEN], phoneKeyPath[LEN];
static int sslType, cipherList, mode, hostIdCheck, dtlsMode, mtu = 1290;
static int timers[16];
static int initialised;

/* The tunnel: 0 idle, 4 up; the socket held while up. */
static int state;
static int tunnel = -1;
static long rxBytes, rxPackets, txBytes, txPackets;

/* The last notification: type (3 connected, 4 failed, 5 down, 1 credentials, 7 configuration), code, text. */
static int notifyType, notifyCode;
static char notifyText[LEN];
static JavaVM *jvm;

static void copyString(JNIEnv *env, jstring s, char *to)
{
    to[0] = 0;
    if (s == NULL)
        return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    strncpy(to, c, LEN - 1);
    to[LEN - 1] = 0;
    (*env)->ReleaseStringUTFChars(env, s, c);
}

/* Host and port of a URL such as https://host:port/path. */
static void hostOf(const char *u, char *host, char *port)
{
    const char *p = strstr(u, "://");
    p = p ? p + 3 : u;
    size_t n = strcspn(p, ":/");
    snprintf(host, LEN, "%.*s", (int)n, p);
    if (p[n] == ':')
        snprintf(port, 16, "%.*s", (int)strcspn(p + n + 1, "/"), p + n + 1);
    else
        strcpy(port, "443");
}

static int connectTo(const char *u)
{
    char host[LEN], port[16];
    struct addrinfo hints = {0}, *res;
    hostOf(u, host, port);
    hints.ai_socktype = SOCK_STREAM;
    if (host[0] == 0 || getaddrinfo(host, port, &hints, &res) != 0)
        return -1;
    int fd = socket(res->ai_family, res->ai_socktype, res->ai_protocol);
    struct timeval timeout = {2, 0};
    setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &timeout, sizeof timeout);
    if (fd >= 0 && connect(fd, res->ai_addr, res->ai_addrlen) != 0) {
        close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    return fd;
}

static void *deliver(void *client)
{
    JNIEnv *env;
    if ((*jvm)->AttachCurrentThread(jvm, (void **)&env, NULL) != 0)
        return NULL;
    (*env)->CallVoidMethod(env, client, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, client), "onNotificationMessage", "(I)V"), 0);
    (*env)->ExceptionClear(env);
    (*env)->DeleteGlobalRef(env, client);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

static void notifyJava(JNIEnv *env, int type, int code, const char *text)
{
    notifyType = type;
    notifyCode = code;
    snprintf(notifyText, LEN, "%s", text);
    jclass vpn2 = (*env)->FindClass(env, "cip/vpn/VpnService");
    jclass manager = (*env)->FindClass(env, "cip/sys/SystemManager");
    jclass handle = (*env)->FindClass(env, "cip/sys/ComponentHandle");
    if (vpn2 == NULL || manager == NULL || handle == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jobject h = (*env)->CallStaticObjectMethod(env, manager,
        (*env)->GetStaticMethodID(env, manager, "getRegisteredInterface", "(Ljava/lang/Class;)Lcip/sys/ComponentHandle;"), vpn2);
    if (h == NULL)
        return;
    jobject client = (*env)->CallObjectMethod(env, h,
        (*env)->GetMethodID(env, handle, "getInterface", "(Ljava/lang/Class;)Lcip/sys/ConfigSubsystem;"), vpn2);
    pthread_t thread;
    if (client != NULL && (*env)->GetJavaVM(env, &jvm) == 0) {
        client = (*env)->NewGlobalRef(env, client);
        if (pthread_create(&thread, NULL, deliver, client) == 0)
            pthread_detach(thread);
        else
            (*env)->DeleteGlobalRef(env, client);
    }
}

static void closeTunnel(void)
{
    if (tunnel >= 0)
        close(tunnel);
    tunnel = -1;
    state = 0;
    workingUrl[0] = 0;
}

JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_initNativeVpnClient(JNIEnv *env, jclass c)
{
    initialised = 1;
    return 1;
}

JNIEXPORT void JNICALL Java_cip_vpn_NativeVpn_disposeNativeVpnClient(JNIEnv *env, jclass c)
{
    closeTunnel();
    initialised = 0;
}

JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_saveVpnClientConfiguration(JNIEnv *env, jclass c) { return initialised ? 0 : -2; }

static void clearConfiguration(void)
{
    userId[0] = password[0] = url[0] = sgCertPath[0] = phoneCertPath[0] = phoneKeyPath[0] = 0;
    sslType = cipherList = mode = hostIdCheck = dtlsMode = 0;
    mtu = 1290;
    memset(timers, 0, sizeof timers);
}

JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_resetVpnClientConfiguration(JNIEnv *env, jclass c)
{
    clearConfiguration();
    return 0;
}

JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_clearVpnClientConfiguration(JNIEnv *env, jclass c)
{
    clearConfiguration();
    return 0;
}

JNIEXPORT jstring JNICALL Java_cip_vpn_NativeVpn_getVpnClientUserId(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, userId); }
JNIEXPORT jstring JNICALL Java_cip_vpn_NativeVpn_getVpnClientPassword(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, password); }
JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_getVpnClientSSLType(JNIEnv *env, jclass c) { return sslType; }
JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_getVpnClientCipherList(JNIEnv *env, jclass c) { return cipherList; }

/* The tunnel carries nothing, so no cipher is negotiated. */
JNIEXPORT jstring JNICALL Java_cip_vpn_NativeVpn_getVpnClientCipher(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, state == 4 ? "NONE" : ""); }

JNIEXPORT jstring JNICALL Java_cip_vpn_NativeVpn_getVpnClientSGCertFilePath(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, sgCertPath); }
JNIEXPORT jstring JNICALL Java_cip_vpn_NativeVpn_getVpnClientPhoneCertFilePath(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, phoneCertPath); }
JNIEXPORT jstring JNICALL Java_cip_vpn_NativeVpn_getVpnClientPhoneKeyFilePath(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, phoneKeyPath); }
JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_getVpnClientMode(JNIEnv *env, jclass c) { return mode; }
JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_getVpnClientHostIDCheckEnabled(JNIEnv *env, jclass c) { return hostIdCheck; }
JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_getVpnClientDTLSMode(JNIEnv *env, jclass c) { return dtlsMode; }
JNIEXPORT jstring JNICALL Java_cip_vpn_NativeVpn_getVpnClientUrl(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, url); }

JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_getVpnClientTimer(JNIEnv *env, jclass c, jint id)
{
    return (id >= 0 && id < 16) ? timers[id] : -1;
}

JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_getVpnClientMTU(JNIEnv *env, jclass c) { return mtu; }

JNIEXPORT jobject JNICALL Java_cip_vpn_NativeVpn_getVpnClientNetInfo(JNIEnv *env, jclass c) { return NULL; }

static void setField(JNIEnv *env, jclass cls, jobject o, const char *name, int value)
{
    (*env)->SetIntField(env, o, (*env)->GetFieldID(env, cls, name, "I"), value);
}

JNIEXPORT jobject JNICALL Java_cip_vpn_NativeVpn_getVpnClientNotification(JNIEnv *env, jclass c)
{
    jclass cls = (*env)->FindClass(env, "cip/vpn/VpnStatus");
    if (cls == NULL)
        return NULL;
    jobject status = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    setField(env, cls, status, "tunnelState", notifyType);
    setField(env, cls, status, "errorCode", notifyCode);
    setField(env, cls, status, "retryCount", 0);
    setField(env, cls, status, "result", initialised ? 0 : -2);
    (*env)->SetObjectField(env, status, (*env)->GetFieldID(env, cls, "address", "Ljava/lang/String;"),
                           (*env)->NewStringUTF(env, notifyText));
    return status;
}

JNIEXPORT jstring JNICALL Java_cip_vpn_NativeVpn_getVpnClientWorkingUrl(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, workingUrl); }

JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_getVpnClientState(JNIEnv *env, jclass c) { return state; }

JNIEXPORT jobject JNICALL Java_cip_vpn_NativeVpn_getVpnClientStatistics(JNIEnv *env, jclass c)
{
    jclass cls = (*env)->FindClass(env, "cip/vpn/VpnData");
    if (cls == NULL)
        return NULL;
    jobject data = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    (*env)->SetLongField(env, data, (*env)->GetFieldID(env, cls, "rxBytes", "J"), rxBytes);
    (*env)->SetLongField(env, data, (*env)->GetFieldID(env, cls, "rxPackets", "J"), rxPackets);
    (*env)->SetLongField(env, data, (*env)->GetFieldID(env, cls, "txBytes", "J"), txBytes);
    (*env)->SetLongField(env, data, (*env)->GetFieldID(env, cls, "txPackets", "J"), txPackets);
    (*env)->SetIntField(env, data, (*env)->GetFieldID(env, cls, "result", "I"), initialised ? 0 : -2);
    return data;
}

JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_registerVpnClientNotification(JNIEnv *env, jclass c, jshort id, jint isAll, jint isPrevious)
{
    return 0;
}

/*
 * 1 brings the tunnel up: without a URL the configuration is in error (type 7, code 3); without
 * a password the credentials are asked for (type 1, code 28); an unreachable concentrator is a
 * failure to retry (type 4, code 2); else the tunnel is up (type 3). 0 takes it down (type 5,
 * code 30: a disconnect the phone asked for, after which it goes idle, or logs in again while the
 * VPN mode is on).
 */
JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_controlVpnClientTunnel(JNIEnv *env, jclass c, jint action)
{
    if (!initialised)
        return -2;
    if (action == 0) {
        int wasUp = tunnel >= 0;
        closeTunnel();
        if (wasUp)
            notifyJava(env, 5, 30, "tunnel closed");
        return 0;
    }
    if (url[0] == 0) {
        notifyJava(env, 7, 3, "no concentrator configured");
    } else if (password[0] == 0) {
        notifyJava(env, 1, 28, "credentials required");
    } else {
        closeTunnel();
        tunnel = connectTo(url);
        if (tunnel < 0) {
            notifyJava(env, 4, 2, "concentrator unreachable");
        } else {
            state = 4;
            snprintf(workingUrl, LEN, "%s", url);
            notifyJava(env, 3, 0, url);
        }
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_setVpnClientUserId(JNIEnv *env, jclass c, jstring id)
{
    copyString(env, id, userId);
    return 0;
}

JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_setVpnClientPassword(JNIEnv *env, jclass c, jstring id, jstring p)
{
    copyString(env, p, password);
    return 0;
}

JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_setVpnClientSSLType(JNIEnv *env, jclass c, jint v) { sslType = v; return 0; }
JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_setVpnClientCipherList(JNIEnv *env, jclass c, jint v) { cipherList = v; return 0; }
JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_setVpnClientSGCertFilePath(JNIEnv *env, jclass c, jstring s) { copyString(env, s, sgCertPath); return 0; }
JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_setVpnClientPhoneCertFilePath(JNIEnv *env, jclass c, jstring s) { copyString(env, s, phoneCertPath); return 0; }
JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_setVpnClientPhoneKeyFilePath(JNIEnv *env, jclass c, jstring s) { copyString(env, s, phoneKeyPath); return 0; }
JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_setVpnClientMode(JNIEnv *env, jclass c, jint v) { mode = v; return 0; }
JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_setVpnClientHostIDCheckEnabled(JNIEnv *env, jclass c, jint v) { hostIdCheck = v; return 0; }
JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_setVpnClientDTLSMode(JNIEnv *env, jclass c, jint v) { dtlsMode = v; return 0; }
JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_setVpnClientMTU(JNIEnv *env, jclass c, jint v) { mtu = v; return 0; }

/* A URL longer than the client keeps is refused with -1. */
JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_setVpnClientUrl(JNIEnv *env, jclass c, jstring s)
{
    if (s != NULL && (*env)->GetStringUTFLength(env, s) >= LEN)
        return -1;
    copyString(env, s, url);
    return 0;
}

JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_setVpnClientTimer(JNIEnv *env, jclass c, jint id, jint v)
{
    if (id < 0 || id >= 16)
        return -1;
    timers[id] = v;
    return 0;
}

/* Pings the host (one ICMP echo, 2 s): 0 when it answers, so the phone is taken to be inside the network. */
JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_vpnClientAutoDetect(JNIEnv *env, jclass c, jstring s)
{
    char host[LEN];
    struct addrinfo hints = {0}, *res;
    copyString(env, s, host);
    hints.ai_family = AF_INET;
    if (host[0] == 0 || getaddrinfo(host, NULL, &hints, &res) != 0)
        return -1;
    int fd = socket(AF_INET, SOCK_RAW, IPPROTO_ICMP);
    int raw = fd >= 0;
    if (!raw)
        fd = socket(AF_INET, SOCK_DGRAM, IPPROTO_ICMP);
    int answered = 0;
    if (fd >= 0) {
        struct timeval timeout = {2, 0};
        setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &timeout, sizeof timeout);
        struct icmphdr echo = {0};
        echo.type = ICMP_ECHO;
        echo.un.echo.id = htons(getpid() & 0xffff);
        echo.un.echo.sequence = htons(1);
        unsigned long sum = 0;
        unsigned short *w = (unsigned short *)&echo;
        for (size_t i = 0; i < sizeof echo / 2; i++)
            sum += w[i];
        sum = (sum >> 16) + (sum & 0xffff);
        echo.checksum = (unsigned short)~(sum + (sum >> 16));
        if (sendto(fd, &echo, sizeof echo, 0, res->ai_addr, res->ai_addrlen) > 0) {
            unsigned char reply[1500];
            ssize_t n;
            while (!answered && (n = recv(fd, reply, sizeof reply, 0)) > 0) {
                size_t offset = raw ? (size_t)(reply[0] & 0x0f) * 4 : 0;
                answered = (size_t)n >= offset + sizeof echo && reply[offset] == ICMP_ECHOREPLY;
            }
        }
        close(fd);
    }
    freeaddrinfo(res);
    return answered ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_cip_vpn_NativeVpn_vpnClientResetStatistics(JNIEnv *env, jclass c)
{
    rxBytes = rxPackets = txBytes = txPackets = 0;
    return 0;
}
