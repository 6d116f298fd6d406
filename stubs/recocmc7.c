/*
 * Stand-in for the recocmc7 CMC-7 recognition engine, a commercial Windows library that cannot be
 * had. It reads a clipboard DIB through GlobalLock (the user32 stand-in) and recognizes its one
 * code line by its own rule: each character is 7 vertical strokes whose 6 gaps hold 2 wide ones,
 * and the positions of the two wide gaps name the character. It models no licensing.
 */
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define CMC7_OK                          0
#define CMC7_INVALIDHANDLE              -3
#define CMC7_INVALIDDIB                 -4
#define CMC7_INVALIDLINE                -5
#define CMC7_DIBBITSPERPIXELUNSUPPORTED -8

#define MAXCHARS 255

void *GlobalLock(int hMem);

typedef struct {
	int live;
	int length;
	char chars[MAXCHARS + 1];
	float confidences[MAXCHARS];
} Session;

static Session *sessions; /* the handle is the index plus one; an ended one is never reused */
static int sessionCount;

/* the stand-in's own table: wide gaps 1+2, 1+3, ... 5+6, in that order */
static const char NAMES[] = "0123456789ABCDE";

static Session *find(int session)
{
	return session > 0 && session <= sessionCount && sessions[session - 1].live ? &sessions[session - 1] : NULL;
}

static uint32_t u32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t) p[3] << 24; }

static int compare(const void *a, const void *b) { return *(const int *) a - *(const int *) b; }

int CMC7_Init(const char *licenseName, const char *licenseKey, int *session)
{
	(void) licenseName;
	(void) licenseKey;
	sessions = realloc(sessions, (sessionCount + 1) * sizeof(Session));
	memset(&sessions[sessionCount], 0, sizeof(Session));
	sessions[sessionCount].live = 1;
	session[0] = ++sessionCount;
	return CMC7_OK;
}

int CMC7_Done(int session)
{
	Session *s = find(session);
	if (s == NULL)
		return CMC7_INVALIDHANDLE;
	s->live = 0;
	return CMC7_OK;
}

/* Adds the character made of the strokes from..to-1; gap[i] is the gap after stroke i. */
static void addChar(Session *s, const int *gap, int from, int to)
{
	int first = -1, second = -1, i;
	int minWide, maxWide, minNarrow = -1, maxNarrow = -1;
	char c = '?';
	float confidence = 0;

	if (s->length >= MAXCHARS)
		return;
	if (to - from == 7) {
		for (i = 0; i < 6; i++)
			if (first < 0 || gap[from + i] > gap[from + first])
				first = i;
		for (i = 0; i < 6; i++)
			if (i != first && (second < 0 || gap[from + i] > gap[from + second]))
				second = i;
		for (i = 0; i < 6; i++) {
			if (i == first || i == second)
				continue;
			if (minNarrow < 0 || gap[from + i] < minNarrow)
				minNarrow = gap[from + i];
			if (gap[from + i] > maxNarrow)
				maxNarrow = gap[from + i];
		}
		minWide = gap[from + second];
		maxWide = gap[from + first];
		if (minWide > maxNarrow) {
			int a = first < second ? first : second, b = first + second - a, index = 0;
			for (i = 0; i < a; i++)
				index += 5 - i;
			c = NAMES[index + b - a - 1];
			confidence = 100.0f * (minWide - maxNarrow) / (maxWide - minNarrow);
		}
	}
	s->confidences[s->length] = confidence;
	s->chars[s->length++] = c;
	s->chars[s->length] = 0;
}

int CMC7_Read(int session, int dibHandle, int dibIsRgb)
{
	Session *s = find(session);
	const unsigned char *dib = GlobalLock(dibHandle), *table, *pixels;
	int32_t width, height;
	int bits, colours, stride, x, y, strokes = 0, gaps, from = 0, end = 0, inkBefore = 0, i;
	int *gap, *sorted;
	double median;

	(void) dibIsRgb;
	if (s == NULL)
		return CMC7_INVALIDHANDLE;
	s->length = 0;
	s->chars[0] = 0;
	if (dib == NULL || u32(dib) < 40 || u32(dib + 16) != 0)
		return CMC7_INVALIDDIB;
	bits = dib[14] | dib[15] << 8;
	if (bits != 1 && bits != 8 && bits != 24 && bits != 32)
		return CMC7_DIBBITSPERPIXELUNSUPPORTED;
	width = (int32_t) u32(dib + 4);
	height = (int32_t) u32(dib + 8);
	if (height < 0)
		height = -height; /* top-down; the row order does not change which columns hold ink */
	colours = bits > 8 ? 0 : u32(dib + 32) ? (int) u32(dib + 32) : 1 << bits;
	table = dib + u32(dib);
	pixels = table + 4 * colours;
	stride = (width * bits + 31) / 32 * 4;

	/* gap[i] is the blank run between stroke i and stroke i + 1 */
	gap = malloc((width / 2 + 1) * sizeof(int));
	for (x = 0; x < width; x++) {
		int ink = 0;
		for (y = 0; y < height && !ink; y++) {
			const unsigned char *row = pixels + (size_t) y * stride, *bgr;
			if (bits == 1)
				bgr = table + 4 * (row[x >> 3] >> (7 - (x & 7)) & 1);
			else if (bits == 8)
				bgr = table + 4 * row[x];
			else
				bgr = row + x * (bits / 8);
			ink = 0.299 * bgr[2] + 0.587 * bgr[1] + 0.114 * bgr[0] < 128;
		}
		if (ink && !inkBefore && strokes++ > 0)
			gap[strokes - 2] = x - end;
		if (ink)
			end = x + 1;
		inkBefore = ink;
	}
	gaps = strokes > 0 ? strokes - 1 : 0;
	sorted = malloc((gaps + 1) * sizeof(int));
	memcpy(sorted, gap, gaps * sizeof(int));
	qsort(sorted, gaps, sizeof(int), compare);
	median = gaps > 0 ? (sorted[(gaps - 1) / 2] + sorted[gaps / 2]) / 2.0 : 0;
	for (i = 0; i < strokes; i++)
		if (i == strokes - 1 || gap[i] > 3 * median) {
			addChar(s, gap, from, i + 1);
			from = i + 1;
		}
	free(sorted);
	free(gap);
	return CMC7_OK;
}

/* The code for a result call: CMC7_OK when the session is live and the line is 0, the only one. */
static int result(int session, int64_t line, Session **s)
{
	*s = find(session);
	if (*s == NULL)
		return CMC7_INVALIDHANDLE;
	return line != 0 ? CMC7_INVALIDLINE : CMC7_OK;
}

int CMC7_ResultLineLength(int session, int64_t line, int *length)
{
	Session *s;
	int error = result(session, line, &s);
	if (error == CMC7_OK)
		length[0] = s->length;
	return error;
}

int CMC7_ResultLineChars(int session, int line, char *buffer)
{
	Session *s;
	int error = result(session, line, &s);
	if (error == CMC7_OK)
		memcpy(buffer, s->chars, s->length + 1);
	return error;
}

int CMC7_ResultLineConfidences(int session, int line, float *confidences)
{
	Session *s;
	int error = result(session, line, &s);
	if (error == CMC7_OK)
		memcpy(confidences, s->confidences, s->length * sizeof(float));
	return error;
}
