/*
 * libcrashcatch: native crash catcher behind com.evdavel.gls.NativeCrashHandler.
 *
 * On SIGSEGV, SIGABRT, SIGBUS, SIGFPE or SIGILL it writes one JSON report
 * <pendingDir>/<eventId>.json with the keys of CrashReporter.writeCrashReport (source "native", the
 * signal in place of a Java stack). The handler uses only async-signal-safe calls; everything
 * else is prepared by nativeInstall.
 *
 * A JVM uses SIGSEGV, SIGBUS, SIGFPE and SIGILL for its own work (null checks, safepoint polls,
 * stack banging), so a signal is first offered to the handler installed before ours. If that
 * handler returns with its disposition untouched, it handled its own signal and nothing is
 * written. If it resets the disposition (a crash dumper letting the process die), the report is
 * written after it. If it aborts the process instead (a JVM's fatal error path), the report for
 * the original signal is written from the SIGABRT that follows.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <signal.h>
#include <stdlib.h>
#include <string.h>
#include <sys/syscall.h>
#include <time.h>
#include <unistd.h>

#define NSIG_CAUGHT 5
static const int caught[NSIG_CAUGHT] = {SIGSEGV, SIGABRT, SIGBUS, SIGFPE, SIGILL};
static const char *const sig_names[NSIG_CAUGHT] = {"SIGSEGV", "SIGABRT", "SIGBUS", "SIGFPE", "SIGILL"};
static struct sigaction previous[NSIG_CAUGHT];
static int installed;

static char pending_dir[1024];
/* ,"platform":...,"arch":"..." : the fields known at install, already JSON-escaped. */
static char *fixed_fields;
static unsigned char random_seed[16];

/* A signal that a thread is offering to the previous handler, keyed by thread id. */
#define NOFFERS 32
static struct { volatile int tid; int sig; int code; void *addr; } offers[NOFFERS];

static volatile int *volatile crash_ptr; /* never set */

typedef struct { char *p; char *end; } out_t;

static void put(out_t *o, const char *s) {
    while (*s && o->p < o->end) *o->p++ = *s++;
}

static void put_ulong(out_t *o, unsigned long v, int base) {
    char digits[24];
    int n = 0;
    do { digits[n++] = "0123456789abcdef"[v % base]; v /= base; } while (v && n < 24);
    while (n > 0 && o->p < o->end) *o->p++ = digits[--n];
}

/* Writes s as the inside of a JSON string. */
static void put_escaped(out_t *o, const char *s) {
    for (; *s && o->p < o->end; s++) {
        unsigned char c = (unsigned char) *s;
        if (c == '"' || c == '\\') { put(o, c == '"' ? "\\\"" : "\\\\"); }
        else if (c < 0x20) { put(o, "\\u00"); put(o, (char[]) {"0123456789abcdef"[c >> 4], "0123456789abcdef"[c & 15], 0}); }
        else *o->p++ = (char) c;
    }
}

static int slot_of(int sig) {
    for (int i = 0; i < NSIG_CAUGHT; i++) if (caught[i] == sig) return i;
    return -1;
}

static int current_tid(void) {
    return (int) syscall(SYS_gettid);
}

static void write_report(int sig, int code, void *addr) {
    char buf[4096], path[1200], id[37], thread[64];
    out_t o = {buf, buf + sizeof buf - 1};
    struct timespec now;
    clock_gettime(CLOCK_REALTIME, &now);
    unsigned long ms = (unsigned long) now.tv_sec * 1000UL + (unsigned long) now.tv_nsec / 1000000UL;
    int tid = current_tid();

    /* eventId: a version-4 UUID from the install-time random bytes mixed with time and thread. */
    unsigned char u[16];
    memcpy(u, random_seed, 16);
    for (int i = 0; i < 8; i++) u[i] ^= (unsigned char) (ms >> (8 * i));
    for (int i = 0; i < 4; i++) u[8 + i] ^= (unsigned char) ((unsigned) tid >> (8 * i));
    u[6] = (u[6] & 0x0f) | 0x40;
    u[8] = (u[8] & 0x3f) | 0x80;
    for (int i = 0, j = 0; i < 16; i++) {
        if (i == 4 || i == 6 || i == 8 || i == 10) id[j++] = '-';
        id[j++] = "0123456789abcdef"[u[i] >> 4];
        id[j++] = "0123456789abcdef"[u[i] & 15];
        id[j] = 0;
    }

    /* The thread's name, from /proc/self/task/<tid>/comm. */
    out_t t = {path, path + sizeof path - 1};
    put(&t, "/proc/self/task/");
    put_ulong(&t, (unsigned long) tid, 10);
    put(&t, "/comm");
    *t.p = 0;
    thread[0] = 0;
    int fd = open(path, O_RDONLY);
    if (fd >= 0) {
        ssize_t n = read(fd, thread, sizeof thread - 1);
        close(fd);
        if (n < 0) n = 0;
        while (n > 0 && (thread[n - 1] == '\n' || thread[n - 1] == 0)) n--;
        thread[n] = 0;
    }

    int slot = slot_of(sig);
    const char *name = slot >= 0 ? sig_names[slot] : "SIGNAL";
    char signal_line[160];
    out_t s = {signal_line, signal_line + sizeof signal_line - 1};
    put(&s, "Fatal signal ");
    put_ulong(&s, (unsigned long) sig, 10);
    put(&s, " (");
    put(&s, name);
    put(&s, "), code ");
    if (code < 0) { put(&s, "-"); put_ulong(&s, (unsigned long) -code, 10); } else put_ulong(&s, (unsigned long) code, 10);
    put(&s, ", fault addr 0x");
    put_ulong(&s, (unsigned long) addr, 16);
    *s.p = 0;

    put(&o, "{\"eventId\":\"");
    put(&o, id);
    put(&o, "\"");
    put(&o, fixed_fields);
    put(&o, ",\"exceptionType\":\"");
    put(&o, name);
    put(&o, "\",\"message\":\"");
    put(&o, signal_line);
    put(&o, "\",\"stack\":\"");
    put(&o, signal_line);
    put(&o, "\\n  tid ");
    put_ulong(&o, (unsigned long) tid, 10);
    put(&o, "\",\"thread\":\"");
    if (thread[0]) put_escaped(&o, thread); else { put(&o, "tid "); put_ulong(&o, (unsigned long) tid, 10); }
    put(&o, "\",\"occurredAt\":");
    put_ulong(&o, ms, 10);
    put(&o, "}");

    out_t p = {path, path + sizeof path - 1};
    put(&p, pending_dir);
    put(&p, "/");
    put(&p, id);
    put(&p, ".json");
    *p.p = 0;
    fd = open(path, O_WRONLY | O_CREAT | O_TRUNC, 0600);
    if (fd < 0) return;
    for (char *w = buf; w < o.p;) {
        ssize_t n = write(fd, w, (size_t) (o.p - w));
        if (n <= 0) { if (n < 0 && errno == EINTR) continue; break; }
        w += n;
    }
    close(fd);
}

static int has_handler(const struct sigaction *sa) {
    return sa->sa_handler != SIG_DFL && sa->sa_handler != SIG_IGN;
}

static void call_previous(int slot, int sig, siginfo_t *info, void *uc) {
    if (previous[slot].sa_flags & SA_SIGINFO) previous[slot].sa_sigaction(sig, info, uc);
    else previous[slot].sa_handler(sig);
}

static void on_signal(int sig, siginfo_t *info, void *uc) {
    int saved_errno = errno;
    int slot = slot_of(sig);
    int tid = current_tid();
    int offered = -1;
    for (int i = 0; i < NOFFERS; i++) if (offers[i].tid == tid) { offered = i; break; }

    if (offered < 0 && has_handler(&previous[slot])) {
        int o = -1;
        for (int i = 0; i < NOFFERS && o < 0; i++) if (__sync_bool_compare_and_swap(&offers[i].tid, 0, tid)) o = i;
        if (o >= 0) { offers[o].sig = sig; offers[o].code = info->si_code; offers[o].addr = info->si_addr; }
        call_previous(slot, sig, info, uc);
        if (o >= 0) offers[o].tid = 0;
        struct sigaction now;
        if (sigaction(sig, NULL, &now) == 0 && (now.sa_flags & SA_SIGINFO) && now.sa_sigaction == on_signal) {
            errno = saved_errno;
            return;
        }
        /* The previous handler gave the signal up to the default action: report, then let it go. */
        write_report(sig, info->si_code, info->si_addr);
        errno = saved_errno;
        return;
    }

    if (offered >= 0) {
        /* The previous handler is ending the process over the signal this thread offered it. */
        write_report(offers[offered].sig, offers[offered].code, offers[offered].addr);
        offers[offered].tid = 0;
    } else {
        write_report(sig, info->si_code, info->si_addr);
    }
    sigaction(sig, &previous[slot], NULL);
    if (has_handler(&previous[slot])) call_previous(slot, sig, info, uc);
    else raise(sig); /* delivered with the default action once this handler returns */
    errno = saved_errno;
}

static void add_field(char **cursor, const char *key, const char *value) {
    char *p = *cursor;
    p += strlen(strcpy(p, ",\""));
    p += strlen(strcpy(p, key));
    p += strlen(strcpy(p, "\":\""));
    out_t o = {p, p + 6 * strlen(value ? value : "") + 1};
    put_escaped(&o, value ? value : "");
    p = o.p;
    p += strlen(strcpy(p, "\""));
    *cursor = p;
}

static char *utf(JNIEnv *env, jstring s) {
    if (s == NULL) return strdup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
    return copy;
}

JNIEXPORT void JNICALL Java_com_evdavel_gls_NativeCrashHandler_nativeInstall(JNIEnv *env, jclass cls,
        jstring pendingDir, jstring arch, jstring appVersion, jstring appBuild, jstring model, jstring brand,
        jstring androidVersion) {
    if (installed) return;
    char *dir = utf(env, pendingDir);
    strncpy(pending_dir, dir, sizeof pending_dir - 1);
    free(dir);

    const char *keys[7] = {"platform", "source", "level", "appVersion", "buildNumber", "osVersion", "deviceModel"};
    char *values[9] = {strdup("android"), strdup("native"), strdup("fatal"), utf(env, appVersion),
            utf(env, appBuild), utf(env, androidVersion), utf(env, model), utf(env, brand), utf(env, arch)};
    size_t size = 256;
    for (int i = 0; i < 9; i++) size += 6 * strlen(values[i]) + 32;
    fixed_fields = malloc(size);
    char *cursor = fixed_fields;
    for (int i = 0; i < 7; i++) add_field(&cursor, keys[i], values[i]);
    add_field(&cursor, "brand", values[7]);
    add_field(&cursor, "arch", values[8]);
    for (int i = 0; i < 9; i++) free(values[i]);

    int fd = open("/dev/urandom", O_RDONLY);
    if (fd >= 0) { if (read(fd, random_seed, sizeof random_seed) < 0) random_seed[0] = 0; close(fd); }

    struct sigaction sa;
    memset(&sa, 0, sizeof sa);
    sa.sa_sigaction = on_signal;
    sa.sa_flags = SA_SIGINFO | SA_ONSTACK | SA_RESTART;
    /* Like a JVM's own handlers: everything blocked but the crash signals, so an abort inside
     * the previous handler still reaches on_signal. */
    sigfillset(&sa.sa_mask);
    for (int i = 0; i < NSIG_CAUGHT; i++) sigdelset(&sa.sa_mask, caught[i]);
    for (int i = 0; i < NSIG_CAUGHT; i++) sigaction(caught[i], &sa, &previous[i]);
    installed = 1;
    (void) cls;
}

JNIEXPORT void JNICALL Java_com_evdavel_gls_NativeCrashHandler_nativeCrashNow(JNIEnv *env, jclass cls) {
    (void) env;
    (void) cls;
    *crash_ptr = 42; /* a real SIGSEGV at address 0 */
}
