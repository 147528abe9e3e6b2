/*
 * Stand-in for the native game library megjb (the game's engine and renderer), which cannot be had
 * here. It implements the native methods of CmgameGamePayInterface: it keeps the count of continue
 * items and writes one line to stderr for each thing the game is told.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#define JNI(name) JNICALL Java_com_mireza_ssbbt_CmgameGamePayInterface_##name

/* Items the shop gives for pay codes 001 to 010. */
static const int offers[] = { 1, 11, 240, 520, 840, 1500, 1920, 2550, 3600, 5700 };

static int items = 0;

JNIEXPORT void JNI(quitGame)(JNIEnv *env, jclass cls) {
	fprintf(stderr, "megjb: quitGame\n");
}

JNIEXPORT jint JNI(getItem)(JNIEnv *env, jclass cls) {
	fprintf(stderr, "megjb: getItem %d\n", items);
	return items;
}

JNIEXPORT void JNI(relifeOk)(JNIEnv *env, jclass cls) {
	if (items > 0) {
		items--;
	}
	fprintf(stderr, "megjb: relifeOk, game resumed, %d items left\n", items);
}

JNIEXPORT void JNI(relifeCancel)(JNIEnv *env, jclass cls) {
	fprintf(stderr, "megjb: relifeCancel\n");
}

JNIEXPORT void JNI(buyStatus)(JNIEnv *env, jclass cls, jint flag, jstring payCode, jint buy) {
	const char *code = (*env)->GetStringUTFChars(env, payCode, NULL);
	int index = atoi(code) - 1;
	if (buy == 1 && index >= 0 && index < 10) {
		items += offers[index];
	}
	fprintf(stderr, "megjb: buyStatus %d %s %d, %d items\n", flag, code, buy, items);
	(*env)->ReleaseStringUTFChars(env, payCode, code);
}
