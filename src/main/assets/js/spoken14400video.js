/*
 * The passage video of the 14400 read-aloud page (SpokenPageBuilder, <video id="video">), loaded
 * after TopicBriefly.js. ExerciseWebPresenter calls playPause() (play14403Pause() for 14403, whose
 * video shows no text) once the page's play button has started the exercise; when the video has
 * played to its end the page asks TestActivity to record the reading (speakingVideo).
 */
function playPause() {
    var video = document.getElementById('video');
    if (video) {
        video.play();
    }
}

function play14403Pause() {
    playPause();
}

document.addEventListener('DOMContentLoaded', function () {
    var video = document.getElementById('video');
    if (video) {
        video.addEventListener('ended', function () {
            if (running && has('speakingVideo')) {
                jsToAndroid.speakingVideo(true, spokenMode, questionNumber());
            }
        });
    }
});
