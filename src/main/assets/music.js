// The instant music card's helper: native runs it in the music page after every load, like the
// bridge script (whole-line comments, statements ending in ";", no percent sign). It answers
// native's calls about the page's first audio or video element; a second run changes nothing.
(function () {
    function player() {
        return document.querySelector('audio, video');
    }

    function paused() {
        var media = player();
        return !media || media.paused;
    }

    function start() {
        if (window.duerMusicHandlers) {
            return;
        }
        window.duerMusicHandlers = true;
        var bridge = window.WebViewJavascriptBridge;
        // Whether the music plays.
        bridge.registerHandler('getMusicStatus', function (data, reply) {
            reply(!paused());
        });
        // Plays paused music or pauses playing music; the answer is whether it plays now.
        bridge.registerHandler('setPlayOrPaused', function (data, reply) {
            var media = player();
            if (media) {
                if (media.paused) {
                    media.play();
                } else {
                    media.pause();
                }
            }
            reply(!paused());
        });
        // The name of the music: the page's title.
        bridge.registerHandler('getMusicName', function (data, reply) {
            reply(document.title);
        });
    }

    if (window.WebViewJavascriptBridge) {
        start();
    } else {
        document.addEventListener('WebViewJavascriptBridgeReady', start, false);
    }
})();
