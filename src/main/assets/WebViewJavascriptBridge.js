// The page's side of the JS bridge. Native runs this script after every page load, as one
// javascript: URL with these comment lines dropped and the lines joined: so statements end in ";",
// comments take whole lines, and no percent sign appears. A second run keeps the bridge in place.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var sendMessageQueue = [];
    var messageHandlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;
    var messagingIframe = document.createElement('iframe');
    messagingIframe.style.display = 'none';
    document.documentElement.appendChild(messagingIframe);

    // Queues a message and tells native to fetch the queue.
    function doSend(message, responseCallback) {
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        sendMessageQueue.push(message);
        messagingIframe.src = 'yy://__QUEUE_MESSAGE__/';
    }

    // Calls a native handler; responseCallback, if given, gets its reply.
    function callHandler(handlerName, data, responseCallback) {
        doSend({handlerName: handlerName, data: data}, responseCallback);
    }

    // Sends data to native's default handler.
    function send(data, responseCallback) {
        doSend({data: data}, responseCallback);
    }

    // Registers a handler native may call: handler(data, responseCallback).
    function registerHandler(handlerName, handler) {
        messageHandlers[handlerName] = handler;
    }

    // Native asks for the queued messages: they go back in a return URL.
    function _fetchQueue() {
        var messageQueueString = JSON.stringify(sendMessageQueue);
        sendMessageQueue = [];
        messagingIframe.src = 'yy://return/_fetchQueue/' + encodeURIComponent(messageQueueString);
    }

    // A message from native, as an object: a reply to one of the page's calls, or a call.
    function _handleMessageFromNative(message) {
        if (message.responseId) {
            var responseCallback = responseCallbacks[message.responseId];
            if (responseCallback) {
                delete responseCallbacks[message.responseId];
                responseCallback(message.responseData);
            }
            return;
        }
        var reply = function () {
        };
        if (message.callbackId) {
            var callbackId = message.callbackId;
            reply = function (responseData) {
                doSend({responseId: callbackId, responseData: responseData});
            };
        }
        var handler = messageHandlers[message.handlerName];
        if (handler) {
            handler(message.data, reply);
        }
    }

    window.WebViewJavascriptBridge = {
        callHandler: callHandler,
        send: send,
        registerHandler: registerHandler,
        _fetchQueue: _fetchQueue,
        _handleMessageFromNative: _handleMessageFromNative
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady', false, false);
    document.dispatchEvent(readyEvent);
})();
