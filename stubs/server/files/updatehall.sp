{
  "android": {
    "version": "1.0.0",
    "apkurl": "http://wx.update-main.example/dashi/page/update/android/qpds.apk",
    "apkName": "qpds.apk",
    "app_test": "1"
  },
  "hall": {
    "version": "hall-1",
    "update_url": "http://wx.update-main.example/dashi/page/update/android/",
    "update_zip": "game.zip",
    "game_url": "http://wx.update-main.example/game/index.html"
  }
}
