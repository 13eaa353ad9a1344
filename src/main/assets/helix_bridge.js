// The page's side of the web page bridge (com.zaldevel.jsbridge.BridgeWebView), run once a page has loaded.
// HelixBridge.callHandler(name, data, callback) calls a native handler; callback(responseData) gets its answer.
// HelixBridge.registerHandler(name, function (data, respond) {...}) takes the native side's calls.
// Messages are JSON: {handlerName, data, callbackId} for a call, {responseId, responseData} for an answer.
(function () {
    if (window.HelixBridge) {
        return;
    }

    var queue = [];      // messages for the native side until it fetches them
    var handlers = {};   // the page's handlers by name
    var callbacks = {};  // callbacks waiting for a native answer, by callbackId
    var lastId = 0;

    // the native side sees the helix:// urls that hidden frames navigate to
    var signalFrame = document.createElement('iframe');
    signalFrame.style.display = 'none';
    document.documentElement.appendChild(signalFrame);

    function text(data) {
        if (data === undefined || data === null) {
            return '';
        }
        return typeof data === 'string' ? data : JSON.stringify(data);
    }

    // queues a message and tells the native side there is something to fetch
    function send(message) {
        queue.push(message);
        signalFrame.src = 'helix://message/' + queue.length;
    }

    function callHandler(handlerName, data, callback) {
        var message = {handlerName: handlerName, data: text(data)};
        if (typeof callback === 'function') {
            message.callbackId = 'page_' + (++lastId);
            callbacks[message.callbackId] = callback;
        }
        send(message);
    }

    function registerHandler(handlerName, handler) {
        handlers[handlerName] = handler;
    }

    // asked by the native side: hands the queue back, in a frame of its own so no return is lost
    function fetchQueue() {
        var json = JSON.stringify(queue);
        queue = [];
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = 'helix://return/' + encodeURIComponent(json);
        document.documentElement.appendChild(frame);
        setTimeout(function () {
            frame.parentNode.removeChild(frame);
        }, 1000);
    }

    // a native answer to one of the page's calls, or a native call to one of the page's handlers
    function handleMessageFromNative(json) {
        var message = JSON.parse(json);
        if (message.responseId) {
            var callback = callbacks[message.responseId];
            delete callbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
            }
            return;
        }

        var handler = handlers[message.handlerName];
        if (!handler) {
            console.log('HelixBridge: no handler named ' + message.handlerName);
            return;
        }
        handler(message.data, function (responseData) {
            if (message.callbackId) {
                send({responseId: message.callbackId, responseData: text(responseData)});
            }
        });
    }

    window.HelixBridge = {
        callHandler: callHandler,
        registerHandler: registerHandler,
        _fetchQueue: fetchQueue,
        _handleMessageFromNative: handleMessageFromNative
    };
    document.dispatchEvent(new Event('HelixBridgeReady'));
})();
