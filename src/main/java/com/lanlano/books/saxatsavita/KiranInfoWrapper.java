package com.lanlano.books.saxatsavita;

/*  JSON Structure of "<book>/<part>/kiran_<index>.json"

    main
        content - the kiran's text in the book's markup
        audio   - the kiran's audio file under "<book>/audios/<part>/", absent when it has none
    */

public final class KiranInfoWrapper
{
    private Main main;

    public Main getMain()
    {
        return main;
    }

    public static final class Main
    {
        private String content;
        private String audio;

        public String getContent()
        {
            return content;
        }

        /**
         * Empty when the kiran has no audio.
         */
        public String getAudio()
        {
            return audio == null ? "" : audio;
        }
    }
}
