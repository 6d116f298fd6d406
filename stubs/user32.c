/*
 * Stand-in for the Windows clipboard (user32's clipboard calls and kernel32's GlobalLock), so that
 * Clpbrd and the recocmc7 stand-in run on Linux. The clipboard holds one CF_DIB: the packed DIB
 * of the BMP file named by the environment variable CLIPBOARD_BMP, read when it is asked for.
 */
#include <stdio.h>
#include <stdlib.h>

#define CF_DIB 8

static int opened;
static int handle;        /* the live handle, 0 when none */
static int lastHandle;    /* handles are never reused, so a freed one stays dead */
static unsigned char *file; /* the BMP file's bytes; the DIB starts after its 14-byte header */

int OpenClipboard(int hWndNewOwner)
{
	(void) hWndNewOwner;
	opened = 1;
	return 1;
}

int CloseClipboard(void)
{
	free(file);
	file = NULL;
	handle = 0;
	opened = 0;
	return 1;
}

int GetClipboardData(int uFormat)
{
	const char *path = getenv("CLIPBOARD_BMP");
	FILE *f;
	long size;

	if (!opened || uFormat != CF_DIB || path == NULL)
		return 0;
	if (handle)
		return handle;
	if ((f = fopen(path, "rb")) == NULL)
		return 0;
	fseek(f, 0, SEEK_END);
	size = ftell(f);
	rewind(f);
	file = malloc(size > 0 ? size : 1);
	if (size < 14 || fread(file, 1, size, f) != (size_t) size || file[0] != 'B' || file[1] != 'M') {
		free(file);
		file = NULL;
		fclose(f);
		return 0;
	}
	fclose(f);
	handle = ++lastHandle;
	return handle;
}

void *GlobalLock(int hMem)
{
	return hMem != 0 && hMem == handle ? file + 14 : NULL;
}
