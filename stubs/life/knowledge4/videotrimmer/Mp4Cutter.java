// Stand-in for the trimmer view library, written for this app, with only the members the app calls.
package life.knowledge4.videotrimmer;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.BetterFragmenter;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.builder.Fragmenter;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a span of an MP4 file into a new MP4 file without re-encoding. Uses no Android classes, so
 * it also runs on a plain JVM.
 */
public final class Mp4Cutter {

    // Slack for comparing sample times, in seconds.
    private static final double EPSILON = 0.000001;

    private Mp4Cutter() {
    }

    /**
     * Writes [startMs, endMs) of src to dst. The start moves back to the key frame at or before
     * startMs, so the cut begins with a decodable frame; all tracks start at that time. On failure
     * an IOException with a readable message is thrown and a partly written dst is deleted.
     */
    public static void cut(File src, File dst, long startMs, long endMs) throws IOException {
        if (startMs < 0 || endMs <= startMs) {
            throw new IOException("The end of the cut must come after its start");
        }
        if (!src.isFile()) {
            throw new IOException("The video file was not found: " + src.getPath());
        }
        checkTopLevelBoxes(src);
        boolean written = false;
        try (FileDataSourceImpl source = new FileDataSourceImpl(src)) {
            Movie movie = MovieCreator.build(source);
            List<Track> tracks = new ArrayList<>(movie.getTracks());
            if (startMs / 1000.0 >= lengthSeconds(tracks)) {
                throw new IOException("The start of the cut is past the end of the video");
            }
            double start = snapToSyncSample(tracks, startMs / 1000.0);
            double end = endMs / 1000.0;

            movie.setTracks(new ArrayList<Track>());
            for (Track track : tracks) {
                long[] range = sampleRange(track, start, end);
                if (range[1] > range[0]) {
                    movie.addTrack(new CroppedTrack(track, range[0], range[1]));
                }
            }
            if (movie.getTracks().isEmpty()) {
                throw new IOException("The chosen span holds no video");
            }

            // The builder's default chunking returns no chunk at all for a video track shorter
            // than its 2 s step, which drops that track's samples; one chunk is used then.
            final Fragmenter chunks = new BetterFragmenter(2);
            DefaultMp4Builder builder = new DefaultMp4Builder();
            builder.setFragmenter(new Fragmenter() {
                @Override
                public long[] sampleNumbers(Track track) {
                    long[] starts = chunks.sampleNumbers(track);
                    return starts.length > 0 ? starts : new long[]{1};
                }
            });
            Container out = builder.build(movie);
            try (FileOutputStream fos = new FileOutputStream(dst);
                 FileChannel channel = fos.getChannel()) {
                out.writeContainer(channel);
            }
            written = true;
        } catch (RuntimeException e) {
            String reason = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
            throw new IOException("Could not read the video: " + reason, e);
        } finally {
            if (!written) {
                dst.delete();
            }
        }
    }

    /**
     * Throws unless the file is a chain of well-formed MP4 boxes that holds a movie box. The parser
     * can loop forever on other files, so they are turned away first.
     */
    private static void checkTopLevelBoxes(File src) throws IOException {
        IOException notMp4 = new IOException("Not a complete MP4 video: " + src.getName());
        boolean hasMovie = false;
        try (RandomAccessFile file = new RandomAccessFile(src, "r")) {
            long length = file.length();
            long position = 0;
            while (position < length) {
                if (length - position < 8) {
                    throw notMp4;
                }
                file.seek(position);
                long size = file.readInt() & 0xffffffffL;
                byte[] type = new byte[4];
                file.readFully(type);
                long header = 8;
                if (size == 1) {
                    if (length - position < 16) {
                        throw notMp4;
                    }
                    size = file.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = length - position;
                }
                if (size < header || size > length - position) {
                    throw notMp4;
                }
                for (byte b : type) {
                    if (b < 0x20 || b > 0x7e) {
                        throw notMp4;
                    }
                }
                if ("moov".equals(new String(type, StandardCharsets.US_ASCII))) {
                    hasMovie = true;
                }
                position += size;
            }
        }
        if (!hasMovie) {
            throw notMp4;
        }
    }

    /**
     * Returns the time of the last key frame at or before the given time, taken from the first
     * track that lists key frames, or the time itself when no track does.
     */
    private static double snapToSyncSample(List<Track> tracks, double time) {
        for (Track track : tracks) {
            long[] syncSamples = track.getSyncSamples();
            if (syncSamples == null || syncSamples.length == 0) {
                continue;
            }
            double[] times = sampleTimes(track);
            double snapped = 0;
            // Sync sample numbers start at 1.
            for (long sample : syncSamples) {
                double sampleTime = times[(int) (sample - 1)];
                if (sampleTime > time + EPSILON) {
                    break;
                }
                snapped = sampleTime;
            }
            return snapped;
        }
        return time;
    }

    /**
     * Returns {from, to} sample indexes (to exclusive) of the samples that begin in [start, end).
     */
    private static long[] sampleRange(Track track, double start, double end) {
        double[] times = sampleTimes(track);
        long from = times.length;
        long to = times.length;
        for (int i = times.length - 1; i >= 0; i--) {
            if (times[i] >= start - EPSILON) {
                from = i;
            }
            if (times[i] >= end - EPSILON) {
                to = i;
            }
        }
        return new long[]{from, Math.max(from, to)};
    }

    /** Returns the length of the longest track, in seconds. */
    private static double lengthSeconds(List<Track> tracks) {
        double length = 0;
        for (Track track : tracks) {
            double timescale = track.getTrackMetaData().getTimescale();
            length = Math.max(length, track.getDuration() / timescale);
        }
        return length;
    }

    /** Returns the start time of each sample of the track, in seconds. */
    private static double[] sampleTimes(Track track) {
        long[] durations = track.getSampleDurations();
        double timescale = track.getTrackMetaData().getTimescale();
        double[] times = new double[durations.length];
        long ticks = 0;
        for (int i = 0; i < durations.length; i++) {
            times[i] = ticks / timescale;
            ticks += durations[i];
        }
        return times;
    }
}
